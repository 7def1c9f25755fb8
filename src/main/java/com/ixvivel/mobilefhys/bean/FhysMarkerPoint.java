/*
 * Marker point stored in table fhys_markerPoint that carries a text input, an integer result and a
 * list of photos linked by parentId. Its getShowData exposes the input text.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Finder;
import com.ixvivel.commonlib.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "fhys_markerPoint")
public class FhysMarkerPoint extends BaseMarkerPoint {
	private static final long serialVersionUID = 1L;
	/**
	 * ys_input is the text shown for the point; ys_point_result defaults to 0.
	 */
	private String ys_input;
	private int ys_point_result;
	/**
	 * The annotation links this point's _id to PhotoFHYS rows whose parentId column matches;
	 * transient keeps the list out of Java serialization, so a deserialized copy has photos ==
	 * null.
	 */
	@Finder(valueColumn="_id", targetColumn = "parentId")
	private transient List<PhotoFHYS> photos = new ArrayList<PhotoFHYS>();

	public FhysMarkerPoint() {
	}

	/**
	 * Sets coordinates only; pid, create time and ID stay unset.
	 */
	public FhysMarkerPoint(float xDocPoint, float yDocPoint) {
		this.point_x = xDocPoint;
		this.point_y = yDocPoint;
	}
	
	public List<PhotoFHYS> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoFHYS> photos) {
		this.photos = photos;
	}

	@Override
	public String getShowData() {
		String dataString = "";
		if(ys_input != null){
			dataString = ys_input;
		}
		return dataString;
	}


	public String getYs_input() {
		return ys_input;
	}

	public void setYs_input(String ys_input) {
		this.ys_input = ys_input;
	}



	public int getYs_point_result() {
		return ys_point_result;
	}

	public void setYs_point_result(int ys_point_result) {
		this.ys_point_result = ys_point_result;
	}

}
