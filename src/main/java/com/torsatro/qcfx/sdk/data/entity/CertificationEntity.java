package com.torsatro.qcfx.sdk.data.entity;

/** The answer to a real-name submission; only its success is used. */
public class CertificationEntity {
}
