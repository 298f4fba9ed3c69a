/*
 * Orders PlantsBean objects by ascending seqn, returning -1, 1 or 0.
 */
package com.calretor.garden.bean;

import java.util.Comparator;

public class PlantComparator implements Comparator<PlantsBean> {
    @Override
    public int compare(PlantsBean plantInfo, PlantsBean other) {
        // It compares rather than subtracts, so extreme seqn values cannot overflow.
        return plantInfo.getSeqn() < other.getSeqn() ? -1 : (plantInfo.getSeqn() > other.getSeqn() ? 1 : 0);
    }
}
