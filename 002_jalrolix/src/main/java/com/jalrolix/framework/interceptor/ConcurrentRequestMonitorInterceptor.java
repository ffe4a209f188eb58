package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.jalrolix.common.util.RequestMonitorConfig;
import com.jalrolix.common.util.RequestMonitorConfigItem;
import com.jalrolix.common.util.RequestMonitorStore;
import com.jalrolix.common.util.RequestMonitorStoreItem;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ConcurrentRequestMonitorInterceptor implements Interceptor {

	private static final Map<String, RequestMonitorConfigItem> requestMonitoredActions = new HashMap<String, RequestMonitorConfigItem>();
	private static boolean isRMenabled = true; // da lay dong cau hinh requestMonitor
	private static long lastTimeInMilliSec = 0L; // moc thoi gian
	private final ThreadLocal<Long> startProcessTimeInMilliSec = new ThreadLocal<Long>(); // thoi gian bat dau xu ly request
	private final static Logger log = Logger.getLogger(ConcurrentRequestMonitorInterceptor.class);

	// Khoi tao cac thong tin mac dinh
	static {
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			InputStream xml = classLoader.getResourceAsStream("requestMonitor.xml");
			if (xml == null) {
				isRMenabled = false;
			} else {
				SAXReader reader = new SAXReader();
				Document doc = reader.read(xml);
				Element root = doc.getRootElement();
				Iterator itr = root.elements().iterator();

				// Dong def-param
				Element globalNode = (Element) itr.next();
				RequestMonitorConfig.setLogDuration(new Long(globalNode.elementText("log-duration")));
				RequestMonitorConfig.setDefAction(globalNode.elementText("def-action"));
				RequestMonitorConfig.setDefMessage(globalNode.elementText("def-message"));

				// Dong service
				Element itemsNode = (Element) itr.next();
				Iterator itemsItr = itemsNode.elements().iterator();
				while (itemsItr.hasNext()) {
					Element itemNode = (Element) itemsItr.next();
					Element actionNode = itemNode.element("action");
					String actionName = actionNode.getText();
					String className = actionNode.attributeValue("class");
					String methodName = actionNode.attributeValue("method");
					Long threshold = new Long(itemNode.elementText("threshold"));
					String description = itemNode.elementText("description");
					String message = itemNode.elementText("message");

					requestMonitoredActions.put(actionName, new RequestMonitorConfigItem(actionName, className, methodName, threshold, description, message));
				}
			}
		} catch (Throwable ex) {
			log.error("Loi khi lay thong tin cau hinh RequestMonitor: ", ex);
			isRMenabled = false;
		}
	}

	private synchronized boolean increaseConcurrentRequestNumber(){
		HttpServletRequest req = ServletActionContext.getRequest();
		boolean allowedToExecuteAction = true;

		// Lay key action cau hinh request
		String actionKey = getActionName();
		// action khong duoc cau hinh request thi lay thong tin default
		if (!requestMonitoredActions.containsKey(actionKey)) {
			actionKey = RequestMonitorConfig.getDefAction();
		}

		// Tang gia tri dem request
		allowedToExecuteAction = doModifyConcurrentRequestNumber(actionKey, true);

		if (!allowedToExecuteAction){
			RequestMonitorConfigItem item = requestMonitoredActions.get(actionKey);

			Long contextRequestThreshold = item.getThreshold(); // so luong cho phep
			Long contextConcurrentRequest = item.getConcurrent(); // request hien tai

			// day thong tin vao danh sach qua tai
			RequestMonitorStoreItem RMSItem = new RequestMonitorStoreItem();
			RMSItem.setActionKey(actionKey);
			RMSItem.setLogDate(new Date());
			RMSItem.setRequestMonitorConfigItem(item);
			RequestMonitorStore.pushToOverloadStore(RMSItem);

			// Log chi tiet
			log.error("Truy nhap qua tai toi action [" + actionKey + "]: " + contextConcurrentRequest + " request / " + contextRequestThreshold + " request cho phep");

			String msg = (!"".equalsIgnoreCase(item.getMessage())) ? item.getMessage() : RequestMonitorConfig.getDefMessage(); // ko cau hinh thi lay mac dinh
			req.setAttribute("notice", msg);
		}

		// cap nhat tgian bat dau xu ly
		startProcessTimeInMilliSec.set(System.currentTimeMillis());
		return allowedToExecuteAction;
	}


	/**
	 * Giam so request dang xu ly va ghi nhan thoi gian xu ly
	 */
	private synchronized void decreaseConcurrentRequestNumber() {
		String actionKey = getActionName();
		
		// Lay key action
		// action khong duoc cau hinh request thi lay thong tin default
		if (!requestMonitoredActions.containsKey(actionKey)) {
			actionKey = RequestMonitorConfig.getDefAction();
		}

		// Giam gia tri dem request
		doModifyConcurrentRequestNumber(actionKey, false);

		// day thong tin vao danh sach thuc thi
		long timeDuration = (System.currentTimeMillis() - lastTimeInMilliSec) / 1000;
		if (lastTimeInMilliSec == 0L || timeDuration > RequestMonitorConfig.getLogDuration()) {
			RequestMonitorConfigItem item = requestMonitoredActions.get(actionKey);
			RequestMonitorStoreItem RMSItem = new RequestMonitorStoreItem();
			RMSItem.setActionKey(actionKey);
			RMSItem.setProcessTime((System.currentTimeMillis() - startProcessTimeInMilliSec.get()) / 1000F); // tg xu ly (chinh xac 3 chu so)
			RMSItem.setLogDate(new Date());
			RMSItem.setRequestMonitorConfigItem(item);
			RequestMonitorStore.pushToStore(RMSItem);
			lastTimeInMilliSec = System.currentTimeMillis();
		}
	}

	private boolean doModifyConcurrentRequestNumber(String actionKey, boolean doIncrease) {
		boolean allowedToExecuteAction = true;
		RequestMonitorConfigItem item = requestMonitoredActions.get(actionKey);

		// Lay thong tin
		Long contextRequestThreshold = item.getThreshold(); // so luong cho phep
		Long contextConcurrentRequest = item.getConcurrent(); // request hien tai
		Long newContextConcurrentRequest = contextConcurrentRequest;

		// Tang/giam request hien tai
		if (doIncrease) {
			newContextConcurrentRequest++;
			// Vuot qua so luong cho phep thi khong cho thuc thi action
			if (newContextConcurrentRequest > contextRequestThreshold) {
				allowedToExecuteAction = false;
			}
		} else {
			newContextConcurrentRequest--;
		}
		item.setConcurrent(newContextConcurrentRequest);
		requestMonitoredActions.put(actionKey, item);
		return allowedToExecuteAction;
	}

	private String getActionName() {
		HttpServletRequest req = ServletActionContext.getRequest();
		String[] strArr = req.getServletPath().split("\\/");
		return strArr[strArr.length - 1];
	}

	public String intercept(ActionInvocation ai) throws Exception {
		// Dem request va log toi action
		boolean allowedToExecuteAction = true;
		try {
			if (isRMenabled) {
				allowedToExecuteAction = increaseConcurrentRequestNumber();
			}

			if (allowedToExecuteAction){
				ai.invoke();
			}
		} finally {
			if (isRMenabled) {
				decreaseConcurrentRequestNumber();
			}
		}

		if (allowedToExecuteAction) {
			return "success";
		} else {
			return "requestOverhead";
		}
	}

	public void destroy() {
	}

	public void init() {
	}
}
