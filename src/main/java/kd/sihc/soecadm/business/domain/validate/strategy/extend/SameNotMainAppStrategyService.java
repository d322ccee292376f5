/*
 * Checks the effective date of an appointment that shares permission with an existing one but is
 * not the main appointment. After matchStrategyHandle accepts the DTO, handleSolver builds a post
 * key from the DTO's post pattern. It then asks validateService for the employee's matching
 * appointment records in the same company and admin org. If the result reports an expiry date, the
 * input date must fall strictly after that date. Otherwise the input date must not come before the
 * employee's appointment start date. A failure returns FALSE with a message that includes the
 * formatted date, and a success returns TRUE with the entity id.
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
import org.jetbrains.annotations.NotNull;

/**
 * description: 同权限、非主任职的任命日期校验
 */
public class SameNotMainAppStrategyService  extends ValidateStrategyService {

    @Override
    public Boolean matchStrategyHandle(final DateValidateDTO dateValidateDTO) {
        // Fewer conditions apply than in the main full-time strategy: the appointment type, same
        // permission, the validation flag and a non-main appointment.
        return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType()
                && dateValidateDTO.getSamePerAuth()
                && !dateValidateDTO.getMainApp()
                && dateValidateDTO.getValidate();
    }


    @Override
    public ResponseDTO<?> handleSolver(final DateValidateDTO dateValidateDTO) {
        log.info("SameMainAppStrategyService.handleSolver.dto -> {}", JSON.toJSONString(dateValidateDTO));

        // 按岗位模式取岗位/部门
        String postPattern = dateValidateDTO.getPostPattern();
        // POST_MAP gives, for each post pattern, a function that extracts the post or department
        // id from the DTO. The pattern is kept as the pair's left value, beside the extracted id.
        Pair<String, Long> postPair = Pair.of(postPattern, POST_MAP.get(postPattern).apply(dateValidateDTO));
        log.info("SameMainAppStrategyService.handleSolver.postPair -> {}", JSON.toJSONString(postPair));

        // 查询相同任职记录：左值为是否存在失效日期，右值为失效日期
        Pair<Boolean, Date> pair = validateService.getAllSameListEmpposorgrels(dateValidateDTO.getEmployeeId(), dateValidateDTO.getCompanyId(), dateValidateDTO.getAdminOrgId(), postPair, "2");
        // A null result is treated like a missing date and fails with the generic null message.
        if (Objects.isNull(pair)) {
            log.error("compare date is null, SameMainAppStrategyService.handleSolver.pair is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(), dateValidateDTO.getEntityId());
        }
        log.info("SameMainAppStrategyService.handleSolver.pair -> {}", JSON.toJSONString(pair));

        // 判断是否存在 失效日期 开关为真
        if(pair.getLeft()){
            // When an expiry date exists, only that date is compared, and the start-date branch is
            // skipped.
            return existsExpireHandle(dateValidateDTO, pair);
        }

        // 任职开始日期比较
        return notExistsExpireHandle(dateValidateDTO);
    }

    /**
     * Used when the matching records report no expiry date. It checks the input date against the
     * start date that validateService returns for all of the employee's appointments. A start date
     * equal to the input date passes because after() is strict.
     */
    @NotNull
    private ResponseDTO<Long> notExistsExpireHandle(final DateValidateDTO dateValidateDTO) {
        log.info("SameMainAppStrategyService.notExistsExpireHandle.pair is not exists");

        // 任职经历开始日期
        Date startDate = validateService.getAllListEmpPosOrgRelStartDate(dateValidateDTO.getEmployeeId());
        // 开始日期晚于生效日期时校验不通过
        if (startDate.after(dateValidateDTO.getInputDate())) {
            log.info("SameMainAppStrategyService.handleSolver.pair.earliest is after than inputDate");
            String msg = ValidateErrorMsgUtils.getFullAppNotBeforeMsg(DateUtils.getLocalDateStr(startDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        }

        log.info("SameMainAppStrategyService.handleSolver.pair.earliest is not after than inputDate");
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    }

    @NotNull
    private ResponseDTO<Long> existsExpireHandle(final DateValidateDTO dateValidateDTO, final Pair<Boolean, Date> pair) {
        // 失效日期早于生效日期时校验通过，否则不通过
        log.info("SameMainAppStrategyService.sameExpireHandle.pair is exists");
        // before() is strict, so an expiry date one day before the input date passes, while an
        // expiry on the input date itself fails.
        if (pair.getRight().before(dateValidateDTO.getInputDate())) {
            log.info("SameMainAppStrategyService.handleSolver.pair.latestDate is before than inputDate");
            return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
        }
        log.info("SameMainAppStrategyService.handleSolver.pair.latestDate is not before than inputDate");
        // The failure message carries the expiry date in yyyy-MM-dd form.
        String msg = ValidateErrorMsgUtils.getFullAppAfterMsg
                (DateUtils.getLocalDateStr(pair.getRight(), "yyyy-MM-dd"));
        return new ResponseDTO<>(Boolean.FALSE, msg
                , dateValidateDTO.getEntityId());
    }

}
