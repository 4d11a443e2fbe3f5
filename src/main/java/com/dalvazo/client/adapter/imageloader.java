package com.dalvazo.client.adapter;

/** Thumbnail loader kept by FileAdapter; its rows load nothing through it yet. */
public class imageloader {
}
