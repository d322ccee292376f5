/*
 * Checks the effective date of an appointment whose DTO is flagged as same-permission, main,
 * full-time, target and due for validation. matchStrategyHandle decides whether this strategy
 * applies. handleSolver then compares the DTO's input date with two other dates: first the
 * employee's main appointment start date, which it gets from the inherited validateService, and
 * then the DTO's compare date. Each failed or missing date returns early with a FALSE response and
 * a message. A TRUE response comes only when both dates exist and neither is later than the input
 * date.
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

/**
 * description: 同权限、主任职、全职、目标任职的任命日期校验
 */
public class SameMainFullTgtAppStrategyService  extends ValidateStrategyService {


    @Override
    public Boolean matchStrategyHandle(final DateValidateDTO dateValidateDTO) {
        // Every listed condition must hold, so a non-appointment type or any false flag leaves the
        // DTO to another strategy.
        return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType()
                && dateValidateDTO.getSamePerAuth()
                && dateValidateDTO.getMainApp()
                && dateValidateDTO.getFullTimeApp()
                && dateValidateDTO.getAppRem()
                && dateValidateDTO.getTgtInp()
                && dateValidateDTO.getValidate();
    }

    @Override
    public ResponseDTO<?> handleSolver(final DateValidateDTO dateValidateDTO) {

        log.info("SameMainFullTgtAppStrategyService.handleSolver.dto -> {}", JSON.toJSONString(dateValidateDTO));
        // 目标任职日期
        Date inputDate = dateValidateDTO.getInputDate();
        log.info("SameMainFullTgtAppStrategyService.handleSolver.inputDate -> {}", inputDate);

        // 获取人员主任职经历日期
        Date startDate = validateService.getPrimaryEmpposorgrelDate(dateValidateDTO.getEmployeeId());
        log.info("SameMainFullTgtAppStrategyService.handleSolver.startDate -> {}", startDate);

        // With no main appointment start date there is nothing to compare, so the generic null
        // message is returned before any comparison.
        if (Objects.isNull(startDate)) {
            log.error("compare date is null, SameMainFullTgtAppStrategyService.handleSolver.startDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(), dateValidateDTO.getEntityId());
        }

        // 主任职日期 > 生效日期
        if (startDate.after(inputDate)) {
            // after() is strict, so a start date equal to the input date passes. A start date one
            // day later fails, and that start date, formatted yyyy-MM-dd, goes into the message.
            log.info("SameMainFullTgtAppStrategyService.handleSolver.startDate is after than inputDate");
            String msg = ValidateErrorMsgUtils.getMainAppMsg(DateUtils.getLocalDateStr(startDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        }

        // 获取比较日期（拟任免失效日期）
        Date remDate = dateValidateDTO.getCompareDate();
        log.info("SameMainFullTgtAppStrategyService.handleSolver.remDate -> {}", remDate);

        // This is reached only after the start-date check has passed; a missing compare date fails
        // the same way as a missing start date.
        if (Objects.isNull(remDate)) {
            log.error("compare date is null, SameMainFullTgtAppStrategyService.handleSolver.remDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(), dateValidateDTO.getEntityId());
        }

        // 拟任免失效日期 > 生效日期
        if (remDate.after(inputDate)) {
            log.info("SameMainFullTgtAppStrategyService.handleSolver.remDate is after than inputDate");
            String msg = ValidateErrorMsgUtils.getAppBeforeRemMsg(DateUtils.getLocalDateStr(remDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        }

        log.info("SameMainFullTgtAppStrategyService.handleSolver.remDate is not after than inputDate");
        // Both dates are on or before the input date here, for example a start date and a compare
        // date that are both a week earlier.
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    }

}
