/*
 * Validates a full-time appointment that is not the main post and has getSamePerAuth false,
 * checking it against the person's main-post appointment record. matchStrategyHandle selects the
 * case. handleSolver reads the main record's status and then its valid status. From these it
 * either compares the input date with the main record's effective date, passes outright, or hands
 * off to collOrDispElseHandle. That helper compares with the employee's latest position and job
 * date on the disposal form and fails on every other form, and every response carries the DTO's
 * entity id.
 */
package kd.sihc.soecadm.business.domain.validate.strategy.extend;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.Objects;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.DateUtils;
import kd.sihc.soecadm.common.utils.ValidateErrorMsgUtils;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 跨人员权限 非主职 全职 任职 校验
 * - 主职任免记录状态为 C，校验其生效状态
 * - - 为空，按集合/分部处理
 * - - 为 0 或 1，校验 输入日期 不早于 主职任免记录的生效日期
 * - - 其他，通过
 * - 否则，按集合/分部处理
 */
public class CrossNonMainFullAppStrategyService extends ValidateStrategyService {
    @Override
    public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
        // All five conditions must hold: an appointment, not the same person authority, not the
        // main appointment, full-time, and validation switched on.
        return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType() &&
                !dateValidateDTO.getSamePerAuth() &&
                !dateValidateDTO.getMainApp() &&
                dateValidateDTO.getFullTimeApp() &&
                dateValidateDTO.getValidate();
    }

    @Override
    public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
        log.info("CrossNonMainFullAppStrategyService.handleSolver.dto -> {}",
                JSON.toJSONString(dateValidateDTO));
        //主职任免记录状态
        String appRemStatus = appRemService.getMainPostAppremStatus(dateValidateDTO.getAppRemPerId());
        log.info("CrossNonMainFullAppStrategyService.handleSolver.appRemStatus -> {}",appRemStatus);
        // Only status C goes on to the valid-status check. Any other status goes to
        // collOrDispElseHandle with false, including null, because the literal is the receiver of
        // equals.
        if ("C".equals(appRemStatus)) {
            log.info("CrossNonMainFullAppStrategyService.handleSolver.appRemStatus is C");
            //生效状态
            String appRemValidStatus = appRemService.getMainPostAppremValidstatus(dateValidateDTO.getAppRemPerId());
            log.info("CrossNonMainFullAppStrategyService.handleSolver.appRemValidStatus -> {}",appRemValidStatus);
            // Empty means null or zero-length here. Passing true makes a non-disposal form fail
            // with the collection-specific message.
            if (StringUtils.isEmpty(appRemValidStatus)) {
                log.info("CrossNonMainFullAppStrategyService.handleSolver.appRemValidStatus is empty");
                // 其他 判断 是集合还是分部 查找是否存在较新的任职记录
                return collOrDispElseHandle(dateValidateDTO, true);
            } else if ("0".equals(appRemValidStatus) || "1".equals(appRemValidStatus)) {
                log.info("CrossNonMainFullAppStrategyService.handleSolver.appRemValidStatus is zero or one");
                //主职任免记录的生效日期
                Date mainDate = appRemService.getAppremMainPostEffectDate(dateValidateDTO.getAppRemPerId());
                log.info("CrossNonMainFullAppStrategyService.handleSolver.mainDate is -> {}",mainDate);
                // A missing effective date cannot be compared, so it fails with the generic
                // null-date message instead of passing.
                if (Objects.isNull(mainDate)) {
                    log.error("compare date is null, CrossNonMainFullAppStrategyService.handleSolver.mainDate is null");
                    return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                            dateValidateDTO.getEntityId());
                } else if (mainDate.after(dateValidateDTO.getInputDate())) {
                    log.info("CrossNonMainFullAppStrategyService.handleSolver.mainDate is after than inputDate");
                    final String msg = ValidateErrorMsgUtils.getNotMainAppMsg(
                            DateUtils.getLocalDateStr(mainDate, "yyyy-MM-dd"));
                    return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
                } else {
                    log.info("CrossNonMainFullAppStrategyService.handleSolver.mainDate is not after than inputDate");
                    return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
                }
            } else {
                return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
            }
        }
        log.info("CrossNonMainFullAppStrategyService.handleSolver.appRemStatus is not C");
        //其他 判断 是集合还是分部 查找是否存在较新的任职记录
        return collOrDispElseHandle(dateValidateDTO, false);
    }

    /**
     * 其他 判断 是集合还是分部 查找是否存在较新的任职记录
     */
    @NotNull
    private ResponseDTO<Long> collOrDispElseHandle(DateValidateDTO dateValidateDTO,
                                                   Boolean isCollExists) {
        // Only the disposal form compares dates. The isCollExists flag is ignored on this branch.
        if ("soecadm_completedisp".equals(dateValidateDTO.getFormId())) {
            log.info("CrossNonMainFullAppStrategyService.handleSolver.formId is disp");
            // The latest date covers all of the employee's positions and jobs and is looked up by
            // employee id, not by appointment person id.
            Date latestDate = validateService.getAllPositionAndJobLatestDate(dateValidateDTO.getEmployeeId());
            log.info("CrossNonMainFullAppStrategyService.handleSolver.latestDate is -> {}",latestDate);
            if (Objects.isNull(latestDate)) {
                log.error("compare date is null , CrossNonMainFullAppStrategyService.handleSolver.latestDate is null ");
                return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                        dateValidateDTO.getEntityId());
            } else if (latestDate.after(dateValidateDTO.getInputDate())) {
                log.info("CrossNonMainFullAppStrategyService.handleSolver.latestDate is after than inputDate");
                final String msg = ValidateErrorMsgUtils.getNotMainAppLatestMsg(
                        DateUtils.getLocalDateStr(latestDate, "yyyy-MM-dd"));
                return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
            } else {
                log.info("CrossNonMainFullAppStrategyService.handleSolver.latestDate is not after than inputDate");
                return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
            }
        }
        // Every other form fails, and the flag only picks the message. For example, true (from an
        // empty valid status) gives the collection message, and false (from a non-C status) gives
        // the main-appointment message.
        log.info("CrossNonMainFullAppStrategyService.handleSolver.formId is not disp");
        final String msg = isCollExists ? ValidateErrorMsgUtils.getMainAppCollMsg()
                : ValidateErrorMsgUtils.getMainAppMsg();
        return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
    }
}
