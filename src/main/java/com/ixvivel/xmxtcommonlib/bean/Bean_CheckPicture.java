/*
 * Holds one inspection photo record and lets it move between Android components either as a
 * Serializable, which carries every field, or as a Parcelable, which carries only the nine fields
 * written in writeToParcel. CREATOR rebuilds an object by reading those fields back in exactly the
 * order writeToParcel wrote them, so the two methods must change together. The fields url,
 * localPath, stream, extendName and zbID are not parceled; after a Parcel round trip they hold
 * their initializer values, so localPath is "" and the other four are null.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Bean_CheckPicture implements Serializable,Parcelable {
    private String CheckID;
    private String PictureID;
    private String PictureName;
    private String PicturePath;
    private String TakeTime;
    private String Description;
    /**
     * Starts at 0 on a new object; only setUploaded or a Parcel read changes it.
     */
    private int Uploaded = 0;


    private String zbID;
    /**
     * ProjectType and state both start at 1 from the no-argument constructor, which
     * createFromParcel also uses before it overwrites them with the parceled values.
     */
    private int ProjectType = 1;
    private int state = 1;


    public Bean_CheckPicture(){
        
    }

    @Override
    public String toString() {
        // Prints only the first seven fields and appends super.toString(), which is Object's class
        // name and hash code.
        return "Bean_checkPicture [CheckID=" + CheckID + ", PictureID="
                + PictureID + ", PictureName=" + PictureName + ", PicturePath="
                + PicturePath + ", TakeTime=" + TakeTime + ", Description="
                + Description + ", Uploaded=" + Uploaded + ", toString()="
                + super.toString() + "]";
    }

    private String url;//网络路径
    /**
     * Initialized to an empty string rather than null, so string methods can be called on it on a
     * fresh object or on one rebuilt from a Parcel.
     */
    private String localPath="";//本地路径
    private String stream;
    private String extendName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public String getZbID() {
        return zbID;
    }

    public void setZbID(String zbID) {
        this.zbID = zbID;
    }

    public int getProjectType() {
        return ProjectType;
    }

    public void setProjectType(int projectType) {
        ProjectType = projectType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUploaded() {
        return Uploaded;
    }

    public String getCheckID() {
        return CheckID;
    }

    public void setCheckID(String checkID) {
        CheckID = checkID;
    }

    public String getPictureID() {
        return PictureID;
    }

    public void setPictureID(String pictureID) {
        PictureID = pictureID;
    }

    public String getPictureName() {
        return PictureName;
    }

    public void setPictureName(String pictureName) {
        PictureName = pictureName;
    }

    public String getPicturePath() {
        return PicturePath;
    }

    public void setPicturePath(String picturePath) {
        PicturePath = picturePath;
    }

    public String getTakeTime() {
        return TakeTime;
    }

    public void setTakeTime(String takeTime) {
        TakeTime = takeTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setUploaded(int Uploaded) {
        this.Uploaded = Uploaded;
    }

    // 解析后的对象
    public static final Creator<Bean_CheckPicture> CREATOR = new Creator<Bean_CheckPicture>() {
        // Reads six strings and then three ints in writeToParcel's order. Adding, removing or
        // swapping one read without the matching write shifts every later value; for example,
        // Uploaded would receive ProjectType's value.
        @Override
        public Bean_CheckPicture createFromParcel(Parcel in) {
            Bean_CheckPicture pictureInfo = new Bean_CheckPicture();
            pictureInfo.CheckID = in.readString();
            pictureInfo.PictureID = in.readString();
            pictureInfo.PictureName = in.readString();
            pictureInfo.PicturePath = in.readString();
            pictureInfo.TakeTime = in.readString();
            pictureInfo.Description = in.readString();
            pictureInfo.Uploaded = in.readInt();
            pictureInfo.ProjectType = in.readInt();
            pictureInfo.state = in.readInt();
            return pictureInfo;
        }

        @Override
        public Bean_CheckPicture[] newArray(int size) {
            return new Bean_CheckPicture[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parceled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order defines the Parcel layout: CheckID through Description as strings, then
        // Uploaded, ProjectType and state as ints. The flags argument is not used.
        parcel.writeString(CheckID);
        parcel.writeString(PictureID);
        parcel.writeString(PictureName);
        parcel.writeString(PicturePath);
        parcel.writeString(TakeTime);
        parcel.writeString(Description);
        parcel.writeInt(Uploaded);
        parcel.writeInt(ProjectType);
        parcel.writeInt(state);
    }
}
