package com.dalvazo.client.Bean;

/** A pushed message; DataFile.getRemoveList drops repeats of the same object. */
public class PushBean {
}
