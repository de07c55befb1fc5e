/*
 * Holds the status and text of each of three card tracks. ReadTracksReq fills it through the
 * package-private setters as matching tags arrive, so any track absent from the reply stays null.
 * Callers only read it through the public getters.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

public class ReadTracksResp implements ECRParcelable {

    /**
     * Track 1 result, or null when the reply held no R_TRACK1_STATUS tag.
     */
    private TrackStatus track1Status;
    /**
     * Track 1 text from the R_TRACK1 tag, or null.
     */
    private String track1Buffer;

    private TrackStatus track2Status;
    private String track2Buffer;

    private TrackStatus track3Status;
    private String track3Buffer;

    ReadTracksResp() {
    }


    public TrackStatus getTrack1Status() {
        return track1Status;
    }

    void setTrack1Status(final TrackStatus track1Status) {
        this.track1Status = track1Status;
    }

    public String getTrack1Buffer() {
        return track1Buffer;
    }

    void setTrack1Buffer(final String track1Buffer) {
        this.track1Buffer = track1Buffer;
    }

    public TrackStatus getTrack2Status() {
        return track2Status;
    }

    void setTrack2Status(final TrackStatus track2Status) {
        this.track2Status = track2Status;
    }

    public String getTrack2Buffer() {
        return track2Buffer;
    }

    void setTrack2Buffer(final String track2Buffer) {
        this.track2Buffer = track2Buffer;
    }

    public TrackStatus getTrack3Status() {
        return track3Status;
    }

    void setTrack3Status(final TrackStatus track3Status) {
        this.track3Status = track3Status;
    }

    public String getTrack3Buffer() {
        return track3Buffer;
    }

    void setTrack3Buffer(final String track3Buffer) {
        this.track3Buffer = track3Buffer;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: status then text, for tracks 1,
     * 2 and 3.
     */
    @Override
    public void readFromParcel(Parcel in) {
        track1Status = ParcelUtil.readEnum(in, TrackStatus.class);
        track1Buffer = in.readString();
        track2Status = ParcelUtil.readEnum(in, TrackStatus.class);
        track2Buffer = in.readString();
        track3Status = ParcelUtil.readEnum(in, TrackStatus.class);
        track3Buffer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any change of order or field here must be mirrored in readFromParcel, or values would be
        // read into the wrong fields.
        ParcelUtil.writeEnum(out, track1Status);
        out.writeString(track1Buffer);
        ParcelUtil.writeEnum(out, track2Status);
        out.writeString(track2Buffer);
        ParcelUtil.writeEnum(out, track3Status);
        out.writeString(track3Buffer);
    }

}
