/*
 * One set of camera values read by CameraNode.parseCameraSettings. A field whose keyword is
 * missing stays zero, and owner links back to the camera that read it.
 */
package com.dalmeren.model;

// ===================================================================================================================
//
//	CLASS CameraSettings
//
// ===================================================================================================================


public final class CameraSettings
{

    /**
     * Taken from *TIMEVALUE; for animated settings it tells the entries in the list apart.
     */
    int timeValue;
    float nearClip;
    float farClip;
    float fieldOfView;
    float targetDistance;

    /**
     * Fixed at construction and never reassigned.
     */
    public final CameraNode owner;


    public CameraSettings(CameraNode owner)
    {
        this.owner = owner;
    }

}
