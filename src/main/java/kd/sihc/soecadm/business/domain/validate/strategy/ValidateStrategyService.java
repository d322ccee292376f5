/*
 * Base of the date validation strategies. A strategy says which DTOs it takes
 * (matchStrategyHandle), validates one (handleSolver), and ranks itself where several take the
 * same DTO (priorityHandle, higher wins, 0 by default). It holds the services the strategies read
 * dates from, and POST_MAP, which takes the post id of each post pattern from the DTO.
 */
package kd.sihc.soecadm.business.domain.validate.strategy;

import java.util.Map;
import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.sihc.soecadm.enums.PostPatterEnum;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.datevalidate.AppremDateApplicationService;
import kd.sihc.soecadm.business.domain.validate.service.PosRelDateValidateService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;

public abstract class ValidateStrategyService {

    protected static final Map<String, Function<DateValidateDTO, Long>> POST_MAP = Map.of(
            PostPatterEnum.POSITION.getNumber(), DateValidateDTO::getPositionId,
            PostPatterEnum.JOB.getNumber(), DateValidateDTO::getJobId,
            PostPatterEnum.STDPOSITION.getNumber(), DateValidateDTO::getStdPositionId);

    protected final Log log = LogFactory.getLog(getClass());

    protected final PosRelDateValidateService validateService = ServiceFactory.getService(PosRelDateValidateService.class);

    protected final AppremDateApplicationService appRemService = ServiceFactory.getService(AppremDateApplicationService.class);

    protected final WaitDispQueryService dispService = ServiceFactory.getService(WaitDispQueryService.class);

    public abstract Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO);

    public abstract ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO);

    public Integer priorityHandle() {
        return 0;
    }
}
