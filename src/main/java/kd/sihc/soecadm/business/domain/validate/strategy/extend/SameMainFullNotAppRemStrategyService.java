/*
 * Validates a full-time main-post appointment under the same person authority when getAppRem is
 * false. The input date may not be earlier than the start date of the employee's primary position
 * relation. The match condition excludes every DTO SameMainFullNonTgtAppStrategyService accepts,
 * since that one requires getAppRem true. handleSolver fetches the start date by employee id and
 * compares.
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
 * 同人员权限 主职 全职 非任免 任职 校验：输入日期 不早于 主职任职关系的开始日期
 */
public class SameMainFullNotAppRemStrategyService extends ValidateStrategyService {
    @Override
    public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
        return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType() &&
                dateValidateDTO.getSamePerAuth() &&
                dateValidateDTO.getMainApp() &&
                dateValidateDTO.getFullTimeApp() &&
                !dateValidateDTO.getAppRem() &&
                dateValidateDTO.getValidate();
    }

    @Override
    public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
        log.info("SameMainFullNotAppRemStrategyService.handleSolver.dto -> {}",
                JSON.toJSONString(dateValidateDTO));
        Date inputDate = dateValidateDTO.getInputDate();
        log.info("SameMainFullNotAppRemStrategyService.handleSolver.inputDate -> {}",inputDate );

        // The start date is fetched by employee id alone, so it does not depend on the post
        // pattern or the record ids in the DTO.
        Date startDate = validateService.getPrimaryEmpposorgrelDate(dateValidateDTO.getEmployeeId());
        log.info("SameMainFullNotAppRemStrategyService.handleSolver.startDate -> {}",startDate);
        // A null start date fails with the generic null-date message.
        if (Objects.isNull(startDate)) {
            log.error("compare date is null, SameMainFullNotAppRemStrategyService.handleSolver.startDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                    dateValidateDTO.getEntityId());
        } else if (startDate.after(inputDate)) {
            log.info("SameMainFullNotAppRemStrategyService.handleSolver.startDate is after than inputDate");
            final String msg = ValidateErrorMsgUtils.getMainAppMsg(DateUtils.getLocalDateStr(startDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        } else {
            log.info("SameMainFullNotAppRemStrategyService.handleSolver.startDate is not after than inputDate");
            return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
        }
    }
}
