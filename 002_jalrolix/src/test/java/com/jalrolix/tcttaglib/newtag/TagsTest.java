/*
 * Renders the custom JSP tags against mock servlet objects and a Struts value stack, then checks
 * substrings of the HTML written to the mock response. Before each test, valueStack() pushes a
 * form map holding item = Option("2", "Hoa & Hong") and sets request attributes. attrs fills tag
 * properties by name, start and render run the tag lifecycle, and out flushes and reads the
 * response. reuse replaces the mocks and the form map, then renders the same tag instance again,
 * so tests can show that a reused tag keeps no state from its last request. Message keys resolve
 * to texts such as "Ten" for label.name.
 */
package com.jalrolix.tcttaglib.newtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrolix.dojoTag.SelectBox;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;

/**
 * Renders each tag through a page context with a Struts value stack, as a JSP with an empty tag
 * body would (doStartTag, doEndTag), and nested where the tags work as a pair.
 */
public class TagsTest extends StrutsJUnit4TestCase<Object> {

    /** A row of data with declared fields, as the select tags read them. */
    public static class Option {
        private final String value;
        private final String label;

        public Option(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    @Before
    public void valueStack() {
        ValueStack stack = ActionContext.getContext().getValueStack();
        Map<String, Object> form = new HashMap<String, Object>();
        // The ampersand in the label lets the text-box test check that the value is written as
        // "Hoa &amp; Hong".
        form.put("item", new Option("2", "Hoa & Hong"));
        stack.push(form);
        // Tags reach the stack through this request attribute, so it must be set on every fresh
        // request, as reuse does again.
        request.setAttribute("struts.valueStack", stack);
        // The MultiSelect test names this attribute through data="options", with valueField
        // "value" and labelField "label".
        request.setAttribute("options", Arrays.asList(new Option("1", "Mot"), new Option("2", "Hai")));
    }

    /**
     * Arguments come in name, value pairs: ("id", "t1", "key", "label.name") calls setId("t1") and
     * then setKey("label.name"). An odd count throws ArrayIndexOutOfBoundsException at attrs[i +
     * 1], and all values are passed as strings.
     */
    static <T extends Tag> T attrs(T tag, String... attrs) throws Exception {
        for (int i = 0; i < attrs.length; i += 2) {
            PropertyUtils.setProperty(tag, attrs[i], attrs[i + 1]);
        }
        return tag;
    }

    <T extends Tag> T start(T tag, Tag parent) throws Exception {
        tag.setPageContext(pageContext);
        tag.setParent(parent);
        tag.doStartTag();
        return tag;
    }

    String out() throws Exception {
        // The JSP writer buffers, so it is flushed before the response text is read.
        pageContext.getOut().flush();
        // The content builds up over every render until initServletMockObjects runs, so a later
        // contains check can match earlier output.
        return response.getContentAsString();
    }

    String render(Tag tag) throws Exception {
        start(tag, null).doEndTag();
        return out();
    }

    /** The next request on the same (pooled) handler, whose form holds item, or nothing. */
    String reuse(Tag tag, Option item) throws Exception {
        // This gives a fresh request, response and page context, which drops request attributes
        // such as "cb", "sel" and "box". The ActionContext stack stays, so its top form map is
        // swapped below.
        initServletMockObjects();
        ValueStack stack = ActionContext.getContext().getValueStack();
        // This removes the form map pushed by valueStack or by the previous reuse, so each request
        // sees only its own item.
        stack.pop();
        Map<String, Object> form = new HashMap<String, Object>();
        // A null item makes paths such as item.value resolve to nothing.
        form.put("item", item);
        stack.push(form);
        request.setAttribute("struts.valueStack", stack);
        return render(tag);
    }

    @Test
    public void textBoxTakesItsLabelAndValue() throws Exception {
        // The mask "digit" adds the regular-expression check script that the last assertion looks
        // for.
        String html = render(attrs(new VTTextBox(), "id", "t1", "key", "label.name", "name", "item.label", "mask", "digit"));
        assertTrue(html.contains("<label for=\"t1\" class=\"label-blue\">Ten</label>"));
        assertTrue(html.contains("value=\"Hoa &amp; Hong\""));
        assertTrue(html.contains("name=\"item.label\""));
        assertTrue(html.contains("var re = /^\\-?[\\d]*$/;"));
    }

    @Test
    public void messageKeyFoundMissingAndEmpty() throws Exception {
        // A key with no message gives a placeholder text in place of the label.
        assertTrue(render(attrs(new VTTextBox(), "id", "a", "key", "label.none")).contains("<<Chua config key>>"));
        // With no key, no label wrapper is written around the input.
        String bare = render(attrs(new VTTextBox(), "id", "b"));
        assertTrue(bare.contains("<input type=\"text\" dojoType=\"dijit.form.TextBox\""));
        assertFalse(bare.contains("autoLabelWrapper-b"));
        // A key whose message is empty is treated like no key: no wrapper, and an empty value
        // attribute.
        String empty = render(attrs(new VTTextBox(), "id", "c", "key", "label.empty"));
        assertTrue(empty.contains("<input type=\"text\" dojoType=\"dijit.form.TextBox\"  value=\"\"  id=\"c\""));
        assertFalse(empty.contains("autoLabelWrapper-c"));
        // VTLabel falls back to the key itself when the message is missing.
        assertTrue(render(attrs(new VTLabel(), "key", "label.none")).contains(">label.none</label>"));
        // A column with no key gets the name "null" in the grid structure script.
        assertTrue(render(attrs(new VTColumnDataGrid(), "field", "code"))
                .contains("structure_scroll.push({field:\"code\",name:\"null\"});"));
    }

    @Test
    public void explicitValueWinsAndNoValueIsEmpty() throws Exception {
        // An explicit value is written even though item.none resolves to nothing.
        assertTrue(render(attrs(new VTTextBox(), "id", "t2", "name", "item.none", "value", "abc")).contains("value=\"abc\""));
        assertTrue(reuse(attrs(new VTTextBox(), "id", "t3", "name", "item.none"), null).contains("value=\"\""));
        assertTrue(reuse(attrs(new MultiSelect(), "id", "ms2", "name", "item.none"), null).contains(" id='ms2' "));
    }

    @Test
    public void valuesAndMessagesAreEscapedWhereTheyAreWritten() throws Exception {
        // The quote shows two kinds of escaping: as &quot; in an HTML attribute, and as \" inside
        // the grid's script string.
        request.setAttribute("pick", "a\"b");
        assertTrue(render(attrs(new VTMultiSelect(), "id", "vms", "name", "pick")).contains(" value=\"a&quot;b\""));
        assertTrue(render(attrs(new VTColumnDataGrid(), "key", "label.quote", "field", "code", "onclick", "f(\"x\")"))
                .contains("onclick:\"f(\\\"x\\\")\",name:\"Say \\\"hi\\\"\"});"));
    }

    @Test
    public void missingMessageKeyStillClosesTheSelect() throws Exception {
        // After reuse the request has no "box" attribute and the key has no message, yet each
        // select must still end with </select>.
        Tag[] selects = {attrs(new VTSelectBox(), "name", "item.value"), attrs(new VTMultiSelect(), "name", "item.value"),
            attrs(new VTSimpleSelectBox(), "name", "#box")};
        for (Tag select : selects) {
            assertTrue(reuse(attrs(select, "id", "s", "key", "label.none"), null).endsWith("</select>"));
        }
    }

    @Test
    public void pooledTagsKeepNothingFromAnEarlierUse() throws Exception {
        // The "cb" attribute equals the tag's value "on", so the first render is checked. After
        // reuse the attribute is gone, so a checked mark there could only come from the earlier
        // use.
        request.setAttribute("cb", "on");
        Tag checkBox = attrs(new VTCheckBox(), "id", "cb", "key", "label.name", "name", "cb", "value", "on");
        assertTrue(render(checkBox).contains("checked=\"checked\""));
        assertFalse(reuse(checkBox, null).contains("checked=\"checked\""));
        request.setAttribute("cb", "on");
        Tag radio = attrs(new VTRadioButton(), "id", "rb", "key", "label.name", "name", "cb", "value", "on");
        assertTrue(render(radio).contains("checked=\"checked\""));
        assertFalse(reuse(radio, null).contains("checked=\"checked\""));

        request.setAttribute("sel", "2");
        Tag select = attrs(new VTSelectBox(), "id", "sb", "name", "sel");
        assertTrue(render(select).contains("value=\"2\""));
        assertFalse(reuse(select, null).contains("value=\"2\""));

        // A SelectBox carries both the items and the selected value, and the simple select reads
        // it through the name "#box".
        SelectBox box = new SelectBox();
        box.setItems(Arrays.asList(new Option("1", "Mot")));
        box.setValue("1");
        request.setAttribute("box", box);
        Tag simple = attrs(new VTSimpleSelectBox(), "id", "ss", "name", "#box");
        render(simple);
        String again = reuse(simple, null);
        assertFalse(again.contains("value=\"1\""));
        // With no box, the class attribute is still written, with only its fixed part.
        assertTrue(again.contains(" class=\" vtSimpleSelectBox\" "));

        Tag datePicker = attrs(new VTDatePicker(), "id", "dp", "name", "item.value");
        // The value follows the form's item on each request: "2" here, then nothing for a null
        // item.
        assertTrue(reuse(datePicker, new Option("2", "Hai")).contains("value=\"2\""));
        assertFalse(reuse(datePicker, null).contains("value=\"2\""));
        Tag monthPicker = attrs(new VTMonthPicker(), "id", "mp", "name", "item.value");
        assertTrue(reuse(monthPicker, new Option("2", "Hai")).contains("value=\"2\""));
        // Two reuses in a row with different items must show the new value, not the first one.
        assertTrue(reuse(monthPicker, new Option("3", "Ba")).contains("value=\"3\""));

        VTLabel label = attrs(new VTLabel(), "key", "label.name");
        reuse(label, null);
        // After a reuse, an empty key must still let doStartTag return EVAL_BODY_INCLUDE.
        label.setKey("");
        assertEquals(Tag.EVAL_BODY_INCLUDE, label.doStartTag());
    }

    @Test
    public void formControls() throws Exception {
        assertTrue(render(attrs(new VTTextarea(), "id", "ta", "name", "item.label")).contains("dojoType=\"dijit.form.SimpleTextarea\""));
        assertTrue(render(attrs(new VTCheckBox(), "id", "cb", "key", "label.name")).contains("dojoType=\"dijit.form.CheckBox\""));
        assertTrue(render(attrs(new VTRadioButton(), "id", "rb")).contains("dojoType=\"dijit.form.RadioButton\""));
        assertTrue(render(attrs(new VTDatePicker(), "id", "dp", "name", "item.value"))
                .contains(".monthNames = ['Thang 1','Thang 2'];"));
        assertTrue(render(attrs(new VTMonthPicker(), "id", "mp")).contains("dojoType=\"vt.dateTextBox.MonthTextBox\""));
        assertTrue(render(attrs(new VTEditor(), "id", "ed", "key", "label.name")).contains("sd.widget.loader.loadCKEditor(\"ed\");"));
        assertTrue(render(attrs(new VTUploader(), "id", "up", "url", "/upload.action")).contains("jQuery('#up').uploadify({"));
        assertTrue(render(attrs(new VTLabel(), "key", "label.name")).contains(">Ten</label>"));
        // The body text "label.name" is treated as a key, so VTProperty writes its message "Ten"
        // at the end.
        MockBodyContent body = new MockBodyContent("label.name", response, pageContext.getOut());
        VTProperty property = start(new VTProperty(), null);
        property.setBodyContent(body);
        property.doAfterBody();
        property.doEndTag();
        assertTrue(out().endsWith("Ten"));
    }

    @Test
    public void selectBoxesMarkTheSelectedValue() throws Exception {
        String multi = render(attrs(new MultiSelect(), "id", "ms", "name", "item.value", "data", "options",
                "valueField", "value", "labelField", "label"));
        assertTrue(multi.contains("<option value='2'  selected='true'  >Hai</option>"));
        assertTrue(multi.contains("<option value='1'  >Mot</option>"));

        SelectBox selectBox = new SelectBox();
        selectBox.setItems(Arrays.asList(new Option("1", "Mot"), new Option("2", "Hai")));
        selectBox.setValue("1");
        request.setAttribute("box", selectBox);
        String simple = render(attrs(new VTSimpleSelectBox(), "id", "ss", "name", "#box"));
        assertTrue(simple.contains("<option value='1'  selected=\"selected\"  >Mot</option>"));

        // The options are nested by giving the started select as their parent, and the select ends
        // last. Its output then holds both options before </select>, and "selected" "false" adds
        // no selected mark.
        VTSelectBox select = start(attrs(new VTSelectBox(), "id", "sb", "name", "item.value"), null);
        start(attrs(new VTOption(), "value", "1", "selected", "false"), select).doEndTag();
        start(attrs(new VTOption(), "value", "2"), select).doEndTag();
        select.doEndTag();
        assertTrue(out().contains("dojoType=\"vt.selectBox.vtFilteringSelect\""));
        assertTrue(out().contains("<option value='1' ></option><option value='2' ></option></select>"));
        assertTrue(render(attrs(new VTMultiSelect(), "id", "vms", "name", "item.value")).contains("id=\"vms\""));
    }

    @Test
    public void layouts() throws Exception {
        // direction "right" adds float-right to the HBox, and the VBox nested inside it also
        // floats right, with its width written into style.
        VTHBox hbox = start(attrs(new VTHBox(), "direction", "right"), null);
        start(attrs(new VTVBox(), "width", "50%"), hbox).doEndTag();
        hbox.doEndTag();
        assertTrue(out().startsWith("<div class=\"no-border no-space clear-both float-right\" style=\"\">"
                + "<div class=\"no-border no-space float-right\" style=\"width:50%;\"></div></div>"));
        // Each pair holds a tag's simple class name and a substring its rendering must contain.
        String[][] expected = {
            {"VTTab", "dijit.layout.TabContainer"}, {"VTAccordion", "dijit.layout.AccordionContainer"},
            {"VTTitlePane", "dijit.TitlePane"}, {"VTContentPane", "dijit.layout.ContentPane"},
            {"VTDialog", "vt.dialog.vtDialog"}, {"VTToolTip", "dijit.Tooltip"},
            {"VTFormLayoutFieldSet", "<span class=\"titleFS\">Ten</span>"},
            {"VTFormLayoutWindow", "<table class=\"frmTbl\" id=\"l1\""},
            {"VTFormLayoutList", "<table class=\"lstTbl\" id=\"l1\""},
            {"VTFormLayoutDialog", "<div id=\"l1\" class=\"dialog\">"}};
        for (String[] tag : expected) {
            // Each tag gets fresh mocks and a new form map, so out() holds only its own HTML.
            initServletMockObjects();
            valueStack();
            // The tag is made by reflection, and a key is set only on tags that have a writable
            // key property.
            Tag layout = (Tag) Class.forName("com.jalrolix.tcttaglib.newtag." + tag[0]).newInstance();
            if (PropertyUtils.isWriteable(layout, "key")) {
                attrs(layout, "key", "label.name");
            }
            String html = render(attrs(layout, "id", "l1"));
            assertTrue(tag[0] + ": " + html, html.contains(tag[1]));
        }
        // A style gets a trailing semicolon, and a width alone is written as a style.
        assertTrue(reuse(attrs(new VTTitlePane(), "id", "p1", "style", "color:red"), null).contains(" style=\"color:red;\" "));
        assertTrue(reuse(attrs(new VTTitlePane(), "id", "p2", "width", "50%"), null).contains(" style=\"width:50%;\" "));
    }

    @Test
    public void dataWidgets() throws Exception {
        VTDataGrid grid = start(attrs(new VTDataGrid(), "id", "g1", "getDataUrl", "/list.action"), null);
        // A column nested directly in the grid is written into the grid's structure_scroll script
        // with its message as the name.
        start(attrs(new VTColumnDataGrid(), "key", "label.name", "field", "name"), grid).doEndTag();
        grid.doEndTag();
        String html = out();
        assertTrue(html.contains("sd.widget.loader.initGrid(\"g1\");"));
        assertTrue(html.contains("structure_scroll.push({field:\"name\",name:\"Ten\"});"));
        assertTrue(html.contains("\"/list.action\""));

        // The mocks and stack are reset so the tree-table checks see only the tree table's output.
        initServletMockObjects();
        valueStack();
        VTTreeTable treeTable = start(attrs(new VTTreeTable(), "id", "tt"), null);
        start(attrs(new VTColumnTreeTable(), "key", "label.name", "field", "name"), treeTable).doEndTag();
        treeTable.doEndTag();
        assertTrue(out().contains("ttcolumns.push("));
        assertTrue(out().contains("Ten"));

        assertTrue(render(attrs(new VTDataPicker(), "id", "pk", "key", "label.name")).contains("sd.widget.loader.loadDataPicker(\"pk\""));
        assertTrue(render(attrs(new VTTree(), "id", "tr")).contains("new vt.tree.checkboxTree.CheckBoxTree({ id: \"tr\""));
        assertTrue(render(attrs(new VTAjaxTree(), "id", "at")).contains("new vt.tree.ajaxTree.tree({ id: \"at\""));
        assertTrue(render(attrs(new VTTreePicker(), "id", "tp")).contains("new vt.tree.treePicker.treePicker({id: \"tp\""));
        // Here the name resolves to the whole Option object, and valueField picks its "value"
        // property into the picker's script.
        assertTrue(reuse(attrs(new VTDataPicker(), "id", "pk2", "name", "item", "valueField", "value"), new Option("2", "Hai"))
                .contains(",{value:\"2\"});"));

        // a grid with no data URL, whose column sits inside another tag, such as a loop
        initServletMockObjects();
        VTDataGrid outer = attrs(new VTDataGrid(), "id", "g2");
        outer.setPageContext(pageContext);
        // The grid is driven through doStartTag2 and doEndTag2, with no data URL set.
        outer.doStartTag2();
        TagSupport loop = new TagSupport();
        // The column's direct parent is this plain tag, and only its parent is the grid, so the
        // column has to look past its direct parent to find the grid.
        loop.setParent(outer);
        start(attrs(new VTColumnDataGrid(), "field", "pick", "type", "checkBox"), loop).doEndTag();
        outer.doEndTag2();
        assertTrue(out().contains("gridId:\"g2\""));
        assertTrue(out().endsWith("</script>"));

        VTFileUploader uploader = new VTFileUploader();
        uploader.setPageContext(pageContext);
        // The start-tag result is taken from the value set here.
        uploader.setTagForward(Tag.EVAL_BODY_INCLUDE);
        assertEquals(Tag.EVAL_BODY_INCLUDE, uploader.doStartTag());
    }

    @Test
    public void buttons() throws Exception {
        assertTrue(render(attrs(new VTButton(), "id", "b1", "key", "label.name")).contains(">Ten</button>"));
        assertTrue(render(attrs(new VTButtonSXSubmit(), "id", "b2", "key", "label.name", "targets", "area"))
                .contains("targets=\"area\""));
        String disabled = reuse(attrs(new VTButtonSXSubmit(), "id", "b3", "key", "label.name", "disabled", "true"), null);
        assertTrue(disabled.contains(" disabled=\"disabled\" "));
        assertTrue(disabled.contains("<button type=\"button\" class=\"btnType1-l\""));
        assertTrue(disabled.contains("<button type=\"button\" class=\"btnType1-r\""));
    }

    @Test
    public void buttonRoleShowsOnlyForTheSessionRole() throws Exception {
        // With no "viewRole" in the HTTP session, nothing at all is written.
        assertEquals("", render(attrs(new VTButtonRole(), "id", "r1", "key", "label.name", "viewRole", "ADMIN")));
        // The required role is "ADMIN" and the session holds "USER,admin", and the button then
        // shows. So the role is found in a comma-separated list and matched regardless of case.
        request.getSession().setAttribute("viewRole", "USER,admin");
        assertTrue(render(attrs(new VTButtonRole(), "id", "r1", "key", "label.name", "viewRole", "ADMIN")).contains(">Ten</button>"));
    }
}
