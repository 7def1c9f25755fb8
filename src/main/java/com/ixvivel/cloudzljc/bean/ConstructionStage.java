/*
 * Pairs a Project (a construction project or building) with the MonomerStage that carries its
 * stage state. Both are null until set, and toString prints each through its own toString.
 */
package com.ixvivel.cloudzljc.bean;

import com.ixvivel.xmxtcommonlib.bean.Project;

/**
 * 建设逻辑：工程，建筑物，子建筑物
 */
public class ConstructionStage {
	//建设项目或建筑物
	private Project monomer;
	//各阶段状态
	private MonomerStage monomerStage;
	public Project getMonomer() {
		return monomer;
	}
	public void setMonomer(Project monomer) {
		this.monomer = monomer;
	}
	public MonomerStage getMonomerStage() {
		return monomerStage;
	}
	public void setMonomerStage(MonomerStage monomerStage) {
		this.monomerStage = monomerStage;
	}
	@Override
	public String toString() {
		return "ConstructionStage [monomer=" + monomer + ", monomerStage="
				+ monomerStage + "]";
	}
	
}
