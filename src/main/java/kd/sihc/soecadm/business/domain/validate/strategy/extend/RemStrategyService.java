/*
 * Checks a removal against the start date of the post being removed: the input date may not be
 * earlier than that start. matchStrategyHandle accepts any removal with validation switched on.
 * handleSolver resolves the post id through the inherited POST_MAP using the DTO's post pattern,
 * then fetches the start date for that employee and post. It returns success, or a failure message
 * with the entity id.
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

import org.apache.commons.lang3.tuple.Pair;

/**
 * 免职 校验：输入日期 不早于 任职记录的开始日期
 */
public class RemStrategyService extends ValidateStrategyService {
    @Override
    public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
        return AppRemTypeEnum.REMOVE == dateValidateDTO.getAppRemType() && dateValidateDTO.getValidate();
    }

    @Override
    public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
        log.info("RemStrategyService.handleSolver.dto -> {}", JSON.toJSONString(dateValidateDTO));
        String postPattern = dateValidateDTO.getPostPattern();
        // The pattern is kept beside the resolved id in the pair, so the start-date lookup
        // receives both. A pattern missing from POST_MAP makes get return null, and apply then
        // throws a NullPointerException.
        Pair<String, Long> postPair = Pair.of(postPattern, POST_MAP.get(postPattern).apply(dateValidateDTO));
        log.info("RemStrategyService.handleSolver.postPair -> {}", JSON.toJSONString(postPair));
        //任职记录的开始日期
        Date startDate = validateService.getAllPositionOrJobStartDate(dateValidateDTO.getEmployeeId(), postPair);
        log.info("RemStrategyService.handleSolver.startDate -> {}", startDate);
        // A null start date fails with the generic null-date message rather than being treated as
        // no constraint.
        if (Objects.isNull(startDate)) {
            log.error("compare date is null, RemStrategyService.handleSolver.startDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                    dateValidateDTO.getEntityId());
        } else if (startDate.after(dateValidateDTO.getInputDate())) {
            log.info("RemStrategyService.handleSolver.startDate is after than inputDate");
            final String msg = ValidateErrorMsgUtils.getRemMsg(DateUtils.getLocalDateStr(startDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        } else {
            log.info("RemStrategyService.handleSolver.startDate is not after than inputDate");
            return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
        }
    }
}
