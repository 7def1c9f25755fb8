/*
 * Holds the two lists of people returned for access control, site staff of the construction unit
 * and labour workers, each person with an id, name and duty string.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁：施工单位人员与劳务作业人员（/API/MJ/GetRecord 的 data）
 */
public class AccessControlPerson {
	/**
	 * Both lists start empty, so readers get an empty list rather than null unless a setter stores
	 * null.
	 */
	private List<Person> personSgList = new ArrayList<>();
	private List<Person> personLwList = new ArrayList<>();

	public List<Person> getPersonSgList() {
		return personSgList;
	}

	public void setPersonSgList(List<Person> personSgList) {
		this.personSgList = personSgList;
	}

	public List<Person> getPersonLwList() {
		return personLwList;
	}

	public void setPersonLwList(List<Person> personLwList) {
		this.personLwList = personLwList;
	}

	public static class Person {
		private String id;
		private String name;
		private String duty;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDuty() {
			return duty;
		}

		public void setDuty(String duty) {
			this.duty = duty;
		}
	}
}
