/* Reads a person's cadre files (soebs_cadrefile) and their non-time-sliced properties (soebs_cadfilenontsprop). */
package kd.sihc.soecadm.business.queryservice.cadrefile.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.cadrefile.IQueryCadreFileQueryService;

public class QueryCadreFileImplQueryServiceImpl implements IQueryCadreFileQueryService {
    @Override
    public List<DynamicObject> getCadreFileListByPersonId(Long personId) {
        // Loads every cadre file whose person field equals the id, as full records in a fixed-size
        // list from CommonRepository.
        return CommonRepository.selectByFilter(new QFilter("person", "=", personId).toArray(), "soebs_cadrefile");
    }

    @Override
    public List<DynamicObject> getCadFileNonTsPropByPersonId(Long personId) {
        // Uses the same person filter and loading as the cadre files, on the non-time-sliced
        // property entity, so both lists are keyed by the same person.
        return CommonRepository.selectByFilter(new QFilter("person", "=", personId).toArray(), "soebs_cadfilenontsprop");
    }
}
