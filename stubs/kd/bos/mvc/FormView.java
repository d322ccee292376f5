/*
 * Stand-in for the platform's form view: holds the model, page cache, parent and controls that the
 * host sets up, and records what the code does with the form (forms shown, messages, operations,
 * downloads) in getEvents, so a caller can read it back. Views are found by page id.
 */
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.PageCache;
import kd.bos.form.control.Control;
import kd.bos.id.ID;

public class FormView implements IFormView {
    private static final Map<String, IFormView> VIEWS = new ConcurrentHashMap<>();
    private final FormDataModel model;
    private final PageCache pageCache = new PageCache();
    private final FormShowParameter showParameter = new FormShowParameter();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private IFormView parentView;

    public FormView(String formId, DynamicObject dataEntity) {
        model = new FormDataModel(dataEntity);
        showParameter.setFormId(formId);
        showParameter.setPageId(String.valueOf(ID.genLongId()));
        VIEWS.put(showParameter.getPageId(), this);
    }

    public List<String> getEvents() {
        return events;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    public void putControl(String key, Control control) {
        controls.put(key, control);
    }

    @Override
    public FormDataModel getModel() {
        return model;
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public String getPageId() {
        return showParameter.getPageId();
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IFormView getView(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    @Override
    public Control getControl(String key) {
        return controls.get(key);
    }

    /**
     * Only records the parameter in this stub, unlike the platform, which opens the form.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        events.add("showForm " + parameter);
    }

    @Override
    public void showSuccessNotification(String message) {
        events.add("success: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        events.add("error: " + message);
    }

    /**
     * Only records the call in this stub; the platform calls the listener back when the user
     * answers, but nothing ever answers here.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        events.add("confirm: " + message + " " + options + " " + listener + " " + buttonNames);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        events.add("visible " + visible + " " + Arrays.toString(keys));
    }

    /**
     * Only records the key in this stub, whereas the platform runs the named operation on the
     * form.
     */
    @Override
    public void invokeOperation(String operateKey) {
        events.add("operation " + operateKey);
    }

    @Override
    public void sendFormAction(IFormView view) {
        events.add("sendFormAction " + view.getPageId());
    }

    /**
     * Only records the call in this stub; the platform closes the page.
     */
    @Override
    public void close() {
        events.add("close");
    }

    @Override
    public void setStatus(OperationStatus status) {
        showParameter.setStatus(status);
        events.add("status " + status);
    }

    /**
     * Only records the url in this stub, whereas the platform sends the file to the user.
     */
    @Override
    public void download(String url) {
        events.add("download " + url);
    }
}
