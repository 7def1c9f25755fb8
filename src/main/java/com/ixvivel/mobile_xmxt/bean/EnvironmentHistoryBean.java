/*
 * Reply for environment monitoring history: a status code, a message and one data block holding a
 * list of dates and six series of readings, each series a list of time and score pairs kept as
 * strings. The nested classes are plain holders; the six series types share the same two fields
 * but are separate types, so code that draws them cannot pass one where another is expected.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境监测历史（/api/HJ/GetHistory 的回复）
 */
public class EnvironmentHistoryBean {
	private int Code;
	private String Msg;
	/**
	 * Unlike the lists inside it, the data block has no default, so it is null until set and
	 * callers must check it before reading any series.
	 */
	private DataBean Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int Code) {
		this.Code = Code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String Msg) {
		this.Msg = Msg;
	}

	public DataBean getData() {
		return Data;
	}

	public void setData(DataBean Data) {
		this.Data = Data;
	}

	public static class DataBean {
		/**
		 * Every list starts empty, so a block built without some series still yields empty lists,
		 * not null, unless a setter stores null.
		 */
		private List<DateBean> date = new ArrayList<>();
		private List<PMTpfBean> PMTpf = new ArrayList<>();
		private List<PMTenBean> PMTen = new ArrayList<>();
		private List<TemperatureBean> temperature = new ArrayList<>();
		private List<HumidityBean> humidity = new ArrayList<>();
		private List<WindforceBean> windforce = new ArrayList<>();
		private List<NoiseBean> noise = new ArrayList<>();

		public List<DateBean> getDate() {
			return date;
		}

		public void setDate(List<DateBean> date) {
			this.date = date;
		}

		public List<PMTpfBean> getPMTpf() {
			return PMTpf;
		}

		public void setPMTpf(List<PMTpfBean> PMTpf) {
			this.PMTpf = PMTpf;
		}

		public List<PMTenBean> getPMTen() {
			return PMTen;
		}

		public void setPMTen(List<PMTenBean> PMTen) {
			this.PMTen = PMTen;
		}

		public List<TemperatureBean> getTemperature() {
			return temperature;
		}

		public void setTemperature(List<TemperatureBean> temperature) {
			this.temperature = temperature;
		}

		public List<HumidityBean> getHumidity() {
			return humidity;
		}

		public void setHumidity(List<HumidityBean> humidity) {
			this.humidity = humidity;
		}

		public List<WindforceBean> getWindforce() {
			return windforce;
		}

		public void setWindforce(List<WindforceBean> windforce) {
			this.windforce = windforce;
		}

		public List<NoiseBean> getNoise() {
			return noise;
		}

		public void setNoise(List<NoiseBean> noise) {
			this.noise = noise;
		}

		/**
		 * One selectable date entry; date and state are strings taken as given, and select is a
		 * plain flag that starts false.
		 */
		public static class DateBean {
			private String date;
			private String state;
			private boolean select;

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getState() {
				return state;
			}

			public void setState(String state) {
				this.state = state;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}
		}

		public static class PMTpfBean {
			private String time;
			/**
			 * The score is a string, so a chart must parse it into a number, and a value that is
			 * not numeric has to be handled at that point.
			 */
			private String score;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}

		public static class PMTenBean {
			private String time;
			private String score;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}

		/**
		 * Same time and score shape as the other series; only the type differs.
		 */
		public static class TemperatureBean {
			private String time;
			private String score;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}

		public static class HumidityBean {
			private String time;
			private String score;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}

		public static class WindforceBean {
			private String time;
			private String score;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}

		/**
		 * Noise series, last of the six; like the others it keeps time and score as strings.
		 */
		public static class NoiseBean {
			private String time;
			private String score;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}
	}
}
