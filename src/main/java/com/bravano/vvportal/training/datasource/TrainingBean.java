package com.bravano.vvportal.training.datasource;

/** A series' training progress, in percent. */
public class TrainingBean {
    public int seriesId;
    public int progress;

    public TrainingBean(int seriesId, int progress) {
        this.seriesId = seriesId;
        this.progress = progress;
    }
}
