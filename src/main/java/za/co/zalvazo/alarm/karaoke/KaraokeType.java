/*
 * Names the three karaoke videos; each constant pairs a web address with the local file name that
 * KaraokeActivity resolves through FileUtil.
 */
package za.co.zalvazo.alarm.karaoke;

public enum KaraokeType {
    HEALTH("http://files.media-host.example/application_files/eac_video_karaoke/health.mp4","health.mp4"),
    LOVE("http://files.media-host.example/application_files/eac_video_karaoke/love.mp4","love.mp4"),
    MONEY("http://files.media-host.example/application_files/eac_video_karaoke/money.mp4","money.mp4");
    private String fileName;
    private String filePath;

    /**
     * Each constant lists the address first, and it is stored in filePath; fileName gets the
     * second argument.
     */
    private KaraokeType(String filePath, String fileName) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
