/*
 * One appointment or removal date to validate: the date, what it belongs to (ids of the person,
 * registration, record, employee and post) and the flags that pick the strategy. The flags start
 * FALSE, since the strategies unbox them; only the add-record flag may stay null.
 */
package kd.sihc.soecadm.common.dto.datecompare;

import java.util.Date;

import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

/**
 * Read by ValidateStrategyContext.validate, which picks a strategy from appRemType, formId and the
 * Boolean flags and then compares inputDate with a date it looks up or is given.
 */
public class DateValidateDTO {
    /**
     * REMOVE checks a removal date, for example against the start of positionId; APPOINT goes
     * through the appointment strategies that the flags choose.
     */
    private AppRemTypeEnum appRemType;
    private Long entityId;
    /**
     * In the tests, soecadm_completedisp turns the same-authority appointment into the disposal
     * check, which has its own failure messages.
     */
    private String formId;
    /**
     * The date under check; every strategy in the tests rejects it when it falls before its bound,
     * and some also reject it when it equals the bound.
     */
    private Date inputDate;
    /**
     * Supplied by the caller and only read when tgtInp is set: with input 2024-05-01, a
     * compareDate of 2024-05-01 passes and 2024-05-02 fails.
     */
    private Date compareDate;
    private Long employeeId;
    private Long appRemPerId;
    private Long appRemRegId;
    /**
     * Together with positionId, it gives a removal its bound: position 31 on record 801 yields a
     * start of 2024-01-01.
     */
    private Long appRemId;
    private Long companyId;
    /**
     * In the tests, setting 21 makes an appointment check against the earliest post start,
     * 2022-03-01, instead of the latest one.
     */
    private Long adminOrgId;
    private String postPattern;
    private Long positionId;
    private Long jobId;
    private Long stdPositionId;
    private Boolean samePerAuth = Boolean.FALSE;
    private Boolean mainApp = Boolean.FALSE;
    private Boolean fullTimeApp = Boolean.FALSE;
    private Boolean appRem = Boolean.FALSE;
    private Boolean tgtInp = Boolean.FALSE;
    /**
     * With every flag FALSE, a removal for id 502 passes even though there is no date to compare;
     * with validate set, the same input fails with the null-date message.
     */
    private Boolean validate = Boolean.FALSE;
    /**
     * Left null by default; when TRUE, a removal is bounded by the start of the employee-post
     * relation of appRemId instead of the position's start.
     */
    private Boolean addRecord;

    public AppRemTypeEnum getAppRemType() {
        return appRemType;
    }

    public void setAppRemType(AppRemTypeEnum appRemType) {
        this.appRemType = appRemType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Date getInputDate() {
        return inputDate;
    }

    public void setInputDate(Date inputDate) {
        this.inputDate = inputDate;
    }

    public Date getCompareDate() {
        return compareDate;
    }

    public void setCompareDate(Date compareDate) {
        this.compareDate = compareDate;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getAppRemPerId() {
        return appRemPerId;
    }

    public void setAppRemPerId(Long appRemPerId) {
        this.appRemPerId = appRemPerId;
    }

    public Long getAppRemRegId() {
        return appRemRegId;
    }

    public void setAppRemRegId(Long appRemRegId) {
        this.appRemRegId = appRemRegId;
    }

    public Long getAppRemId() {
        return appRemId;
    }

    public void setAppRemId(Long appRemId) {
        this.appRemId = appRemId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public String getPostPattern() {
        return postPattern;
    }

    public void setPostPattern(String postPattern) {
        this.postPattern = postPattern;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getStdPositionId() {
        return stdPositionId;
    }

    public void setStdPositionId(Long stdPositionId) {
        this.stdPositionId = stdPositionId;
    }

    public Boolean getSamePerAuth() {
        return samePerAuth;
    }

    /**
     * Accepts null, which replaces the FALSE default; the same holds for the other flag setters.
     */
    public void setSamePerAuth(Boolean samePerAuth) {
        this.samePerAuth = samePerAuth;
    }

    public Boolean getMainApp() {
        return mainApp;
    }

    public void setMainApp(Boolean mainApp) {
        this.mainApp = mainApp;
    }

    public Boolean getFullTimeApp() {
        return fullTimeApp;
    }

    public void setFullTimeApp(Boolean fullTimeApp) {
        this.fullTimeApp = fullTimeApp;
    }

    public Boolean getAppRem() {
        return appRem;
    }

    public void setAppRem(Boolean appRem) {
        this.appRem = appRem;
    }

    public Boolean getTgtInp() {
        return tgtInp;
    }

    public void setTgtInp(Boolean tgtInp) {
        this.tgtInp = tgtInp;
    }

    public Boolean getValidate() {
        return validate;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }

    /**
     * The only flag getter that can return null on a fresh object.
     */
    public Boolean getAddRecord() {
        return addRecord;
    }

    public void setAddRecord(Boolean addRecord) {
        this.addRecord = addRecord;
    }
}
