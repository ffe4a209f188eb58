package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.jalrolix.common.util.HibernateUtil;
import com.jalrolix.database.DAO.BaseDAOMDBAction;
import com.jalrolix.dojoTag.ActionMessage;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * @Description: Interceptor kiem soat hanh vi cua Action: thuc hien action,
 *               commit hoac rollback cac transaction va dong session
 */
public class ActionInterceptor implements Interceptor {

	private static Long concurrentRequest = 0L;
	private static final HashMap requestMonitorInfo = new HashMap();
	private static final Logger log = Logger
			.getLogger(ActionInterceptor.class);

	/**
	 * Runs the action, then commits every current Hibernate session. Any failure rolls back and
	 * returns the Message result instead of propagating. Sessions are always closed.
	 */
	public String intercept(ActionInvocation ai) throws Exception {
		boolean allowedToExecuteAction = true;
		ActionMessage actionMessage = null;

		//phát hiện lỗi tự động trong action trước khi execute nó để chuyển Message
		if (ai.getAction() instanceof BaseDAOMDBAction) {
			// The message is taken before invoke so it can still be filled in when the action
			// throws.
			actionMessage = ((BaseDAOMDBAction) ai.getAction())
				.getActionMessage();
		}
		HashMap<String, Session> sessionsToRollBack = new HashMap<String, Session>();

		// thực hiện action và xử lý database
		try {
			if (allowedToExecuteAction) {

				boolean errorWhenExecuteAction = false;
				Throwable exceptionObject = null;

				try {
					ai.invoke();
				} catch (Throwable tb) {
					errorWhenExecuteAction = true;
					exceptionObject = tb;
				} finally {
					if (errorWhenExecuteAction) {
						// On action failure, every current session is rolled back, not only those
						// the action touched.
						sessionsToRollBack = HibernateUtil
								.getCurrentSessions();

						String msg = String
								.format("Lỗi khi thực hiện action %s, rollback toàn bộ các transaction chưa được commit",
										ai.getAction().toString());
						log.error(msg, exceptionObject);
						if (actionMessage !=null){
							actionMessage
												.setType(ActionMessage.ERROR);
										actionMessage
												.setContent(exceptionObject.getMessage());
						}
						// Thrown only to reach the outer catch, which does the rollback and maps
						// the error to the Message result.
						throw new Exception(msg);
					} else {

						// The returned map is treated as the sessions left uncommitted. Any entry
						// fails the request and those sessions are rolled back.
						sessionsToRollBack = HibernateUtil
								.commitCurrentSessions();
						// trong quá trình commit session có vấn đề < ko dự
						// kiến đc >
						if (sessionsToRollBack.size() > 0) {
							String msg = "Lỗi khi thực hiện commit transaction, rollback các transaction chưa được commit";
							log.error(msg);
							if (actionMessage != null) {
								actionMessage
										.setType(ActionMessage.ERROR);
								actionMessage
										.setContent("Lỗi khi thực hiện thao tác với database");
							}
							throw new Exception(msg);
						}
					}
				}
			}
		} catch (Throwable ex) {
			// Rollback has to run before the finally block closes the sessions. If no error was
			// recorded, the map is empty and nothing is rolled back.
			HibernateUtil.rollBackSessions(sessionsToRollBack);
			return "Message";
		} finally {
			// đóng session ngoài phụ thuộc vào outside action
			HibernateUtil.closeCurrentSessions();
		}

                if (allowedToExecuteAction) {
			return "success";
		}

		System.out.println("DevX : return overhead 3");
		return "requestOverhead";
	}

	public void destroy() {
	}

	public void init() {
	}

}
