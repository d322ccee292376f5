/* Reads a person's cadre files and their non-time-sliced properties. */
package kd.sihc.soecadm.business.queryservice.cadrefile;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface IQueryCadreFileQueryService {
    List<DynamicObject> getCadreFileListByPersonId(Long personId);

    List<DynamicObject> getCadFileNonTsPropByPersonId(Long personId);
}
