package com.brivalio.pspemulatorandroid;

/**
 * One menu entry: its title, the page it opens and whether it is the one playing.
 */
public class ListKonten {
    private final String judul;
    private final String url;
    /**
     * False until setPlaying is called. Nothing here ensures that only one entry is playing.
     */
    private boolean playing;

    public ListKonten(String judul, String url) {
        this.judul = judul;
        this.url = url;
    }

    public String getJudul() {
        return judul;
    }

    public String getUrl() {
        return url;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
