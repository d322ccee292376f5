/*
 * Validates a supplemental removal entry: the input date may not precede the start date of the
 * position relation linked to the appointment/removal record. matchStrategyHandle requires a
 * removal with validation on and the add-record flag set. handleSolver resolves the relation id
 * from the record id, reads that relation's start date and compares the two. The match condition
 * is a narrower form of RemStrategyService's, so both strategies accept these DTOs.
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
 * 免职 补录 校验：输入日期 不早于 任免记录关联的任职关系的开始日期
 */
public class RemSupEntryStrategyService extends ValidateStrategyService {
    @Override
    public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
        // Objects.nonNull is tested before getAddRecord is unboxed by &&, so a null flag simply
        // fails to match instead of throwing.
        return AppRemTypeEnum.REMOVE == dateValidateDTO.getAppRemType() &&
                dateValidateDTO.getValidate() &&
                Objects.nonNull(dateValidateDTO.getAddRecord()) &&
                dateValidateDTO.getAddRecord();
    }

    @Override
    public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
        log.info("RemSupEntryStrategyService.handleSolver.dto -> {}",
                JSON.toJSONString(dateValidateDTO));
        String postPattern = dateValidateDTO.getPostPattern();
        Pair<String, Long> postPair = Pair.of(postPattern, POST_MAP.get(postPattern).apply(dateValidateDTO));
        log.info("RemSupEntryStrategyService.handleSolver.postPair -> {}",JSON.toJSONString(postPair));
        // The start date comes from the relation linked to this record id, not from the employee's
        // current posts.
        Long appRemEmpPosOrgRelId = appRemService.getAppRemEmpPosOrgRelId(dateValidateDTO.getAppRemId());
        log.info("RemSupEntryStrategyService.handleSolver.appRemEmpPosOrgRelId -> {}",appRemEmpPosOrgRelId);
        Date startDate = validateService.getAppRemPosRelStartDate(appRemEmpPosOrgRelId);
        log.info("RemSupEntryStrategyService.handleSolver.startDate -> {}",startDate);
        if (Objects.isNull(startDate)) {
            log.error("compare date is null, RemSupEntryStrategyService.handleSolver.startDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                    dateValidateDTO.getEntityId());
        } else if (startDate.after(dateValidateDTO.getInputDate())) {
            log.info("RemSupEntryStrategyService.handleSolver.startDate is after than inputDate");
            final String msg = ValidateErrorMsgUtils.getRemMsg(DateUtils.getLocalDateStr(startDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        } else {
            log.info("RemSupEntryStrategyService.handleSolver.startDate is not after than inputDate");
            return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
        }
    }

    /**
     * Sets this strategy's priority to 1. RemStrategyService also matches every DTO this one
     * matches.
     */
    @Override
    public Integer priorityHandle() {
        return 1;
    }
}
