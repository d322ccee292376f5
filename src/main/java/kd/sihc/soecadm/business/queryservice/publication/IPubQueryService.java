/* Reads personnel publication records (soecadm_pubper). */
package kd.sihc.soecadm.business.queryservice.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface IPubQueryService {
    /**
     * Takes a list of soecadm_pubper ids and returns the matching publication records as a list.
     */
    List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList);
}
