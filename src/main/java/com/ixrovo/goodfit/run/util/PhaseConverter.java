/*
 * Maps server phase VOs to the app's Phase model, copying id, name, goal type and goal value.
 */
package com.ixrovo.goodfit.run.util;

import com.ixrovo.goodfit.run.model.Phase;
import com.ixrovo.goodfit.run.model.XSPORT_PhaseVO;

import java.util.ArrayList;
import java.util.List;

public class PhaseConverter {

    private PhaseConverter() {
    }


    public static Phase toPhase(XSPORT_PhaseVO vo) {
        Phase model = new Phase();
        model.setPhaseId(vo.phaseId);
        model.setName(vo.name);
        model.setGoalType(vo.goalType);
        model.setGoalValue(vo.goalValue);

        return model;
    }

    /**
     * Returns a list in every case: null or empty input gives an empty one. Elements must be
     * non-null because toPhase reads their fields.
     */
    public static List<Phase> toPhaseList(List<XSPORT_PhaseVO> phases) {
        List<Phase> list = new ArrayList<>();

        if (null != phases && phases.size() > 0) {
            for (XSPORT_PhaseVO phase : phases) {
                Phase model = toPhase(phase);
                list.add(model);
            }
        }

        return list;
    }
}
