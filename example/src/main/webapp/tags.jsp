<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="vt" uri="/jalrolix-tags" %>
<%@ taglib prefix="html" uri="http://struts.apache.org/tags-html" %>
<html><body>
<h2>Form controls</h2>
<vt:VTTextBox id="name" key="label.name" name="code" mask="digit"/>
<vt:VTTextarea id="note" key="label.name" name="code"/>
<vt:VTCheckBox id="check" key="label.name" name="code"/>
<vt:VTRadioButton id="radio" key="label.name" name="code"/>
<vt:VTSelectBox id="select" key="label.name" name="code"><vt:VTOption value="1">One</vt:VTOption></vt:VTSelectBox>
<vt:VTSimpleSelectBox id="simple" key="label.name" name="#box"/>
<vt:MultiSelect id="multi" key="label.name" name="code" data="rows" valueField="value" labelField="label"/>
<vt:VTMultiSelect id="vtMulti" key="label.name" name="code"/>
<vt:VTDatePicker id="date" key="label.date" name="code"/>
<vt:VTMonthPicker id="month" key="label.date" name="code"/>
<vt:VTEditor id="editor" key="label.name">text</vt:VTEditor>
<vt:VTUploader id="uploader" key="label.name" url="upload.action"/>
<vt:VTFileUploader uploadUrl="upload.action"/>
<vt:VTLabel key="label.name"/>
<vt:VTProperty>label.name</vt:VTProperty>

<h2>Layout</h2>
<vt:VTHBox direction="left"><vt:VTVBox width="50%">box</vt:VTVBox></vt:VTHBox>
<vt:VTTab id="tab"><vt:VTContentPane id="pane" key="label.name">pane</vt:VTContentPane></vt:VTTab>
<vt:VTAccordion id="accordion"/>
<vt:VTTitlePane id="title" key="label.name">title</vt:VTTitlePane>
<vt:VTDialog id="dialog" key="label.name">dialog</vt:VTDialog>
<vt:VTFormLayoutFieldSet id="fieldSet" key="label.name">fields</vt:VTFormLayoutFieldSet>
<vt:VTToolTip id="tip" key="label.name"/>
<vt:VTFormLayoutWindow id="window" key="label.name">window</vt:VTFormLayoutWindow>
<vt:VTFormLayoutList id="list" key="label.name">list</vt:VTFormLayoutList>
<vt:VTFormLayoutDialog id="formDialog">form dialog</vt:VTFormLayoutDialog>

<h2>Data widgets</h2>
<vt:VTDataGrid id="grid" getDataUrl="list.action"><vt:VTColumnDataGrid key="label.column" field="name"/></vt:VTDataGrid>
<vt:VTDataPicker id="picker" key="label.name" name="code"/>
<vt:VTTreeTable id="treeTable"><vt:VTColumnTreeTable key="label.column" field="name"/></vt:VTTreeTable>
<vt:VTTree id="tree"/>
<vt:VTAjaxTree id="ajaxTree"/>
<vt:VTTreePicker id="treePicker" key="label.name"/>

<h2>Buttons</h2>
<vt:VTButton id="button" key="label.save"/>
<vt:VTButtonRole id="roleButton" key="label.save" viewRole="ADMIN"/>
<vt:VTButtonSXSubmit id="sxSubmit" key="label.save" targets="area"/>

<h2>Struts 1 tags</h2>
<vt:TctSubmit controlType="input" type="button" value="Go" functionType="onclick" target="area" actionPath="search.do"/>
<vt:TctCbxSubmit property="code" colName="rows" colValue="value" colLabel="label" defaultValue="0" defaultLabel="All"/>
<vt:TctMenu paramFileName="menu"/>
<html:select property="code"><vt:OptionTagEx value="9">Nine</vt:OptionTagEx></html:select>
</body></html>
