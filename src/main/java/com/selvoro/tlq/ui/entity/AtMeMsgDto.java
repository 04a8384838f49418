/*
 * Groups a list of MsgUsrDto entries under one sending user and an id, and passes them between
 * components as a Parcelable. Its constructor reads fields in the order writeToParcel writes them.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AtMeMsgDto implements Parcelable {

    private String dtoId;
    private UsrBasicInf fromUsr;
    private List<MsgUsrDto> msgDtoList;

    public AtMeMsgDto() {
    }

    protected AtMeMsgDto(Parcel in) {
        dtoId = in.readString();
        fromUsr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        msgDtoList = in.readArrayList(MsgUsrDto.class.getClassLoader());
    }

    public static final Creator<AtMeMsgDto> CREATOR = new Creator<AtMeMsgDto>() {
        @Override
        public AtMeMsgDto createFromParcel(Parcel in) {
            return new AtMeMsgDto(in);
        }

        @Override
        public AtMeMsgDto[] newArray(int size) {
            return new AtMeMsgDto[size];
        }
    };

    public String getDtoId() {
        return dtoId;
    }

    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public UsrBasicInf getFromUsr() {
        return fromUsr;
    }

    public void setFromUsr(UsrBasicInf fromUsr) {
        this.fromUsr = fromUsr;
    }

    public List<MsgUsrDto> getMsgDtoList() {
        return msgDtoList;
    }

    public void setMsgDtoList(List<MsgUsrDto> msgDtoList) {
        this.msgDtoList = msgDtoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order id, sender, list. The sender uses flag 1, which is
     * PARCELABLE_WRITE_RETURN_VALUE, and list elements must be types Parcel can write, read back
     * with the MsgUsrDto class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dtoId);
        dest.writeParcelable(fromUsr, 1);
        dest.writeList(msgDtoList);
    }
}
