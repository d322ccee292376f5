/*
 * Picks the date validation strategy for one DTO and runs it: of the strategies that match, the one
 * with the highest priority. A DTO that none matches (validation switched off) passes.
 */
package kd.sihc.soecadm.business.domain.validate.strategy;

import java.util.Comparator;
import java.util.List;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.CrossMainFullAppStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.CrossMainFullSecondFormAppStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.CrossNonFullAppStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.CrossNonMainFullAppStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.RemStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.RemSupEntryStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.SameMainFullNonTgtAppStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.SameMainFullNotAppRemStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.SameMainFullTgtAppStrategyService;
import kd.sihc.soecadm.business.domain.validate.strategy.extend.SameNotMainAppStrategyService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;

public final class ValidateStrategyContext {
    /**
     * The ten strategies are built once with the class and shared by every call; each gets its
     * date and query services from ServiceFactory when its base class is constructed.
     */
    private static final List<ValidateStrategyService> STRATEGIES = List.of(new RemStrategyService(),
            new RemSupEntryStrategyService(), new SameMainFullTgtAppStrategyService(),
            new SameMainFullNonTgtAppStrategyService(), new SameMainFullNotAppRemStrategyService(),
            new SameNotMainAppStrategyService(), new CrossMainFullAppStrategyService(),
            new CrossMainFullSecondFormAppStrategyService(), new CrossNonFullAppStrategyService(),
            new CrossNonMainFullAppStrategyService());

    private ValidateStrategyContext() {
    }

    /**
     * Every strategy is asked whether it matches; among those that do, max by priorityHandle picks
     * one, and only that one runs handleSolver. Stream.max keeps the earlier element on a tie, so
     * with two matches of priorities 0 and 2 only the one with 2 runs, while with both at 0 the
     * one listed earlier runs. A null from matchStrategyHandle or priorityHandle throws when it is
     * unboxed or compared. With no match, the passing response carries the DTO's entity id.
     */
    public static ResponseDTO<?> validate(DateValidateDTO dateValidateDTO) {
        return STRATEGIES.stream().filter(strategy -> strategy.matchStrategyHandle(dateValidateDTO))
                .max(Comparator.comparing(ValidateStrategyService::priorityHandle))
                .<ResponseDTO<?>>map(strategy -> strategy.handleSolver(dateValidateDTO))
                .orElseGet(() -> new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId()));
    }
}
