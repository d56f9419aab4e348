/*
 * Read-only holder of two device strings; no code here sets its fields, so they arrive already
 * filled.
 */
package com.elrevex.smb.engineer.Bean;

public class DevicesBean {
    private String devices;
    private String terminalDevice;

    public String getDevices() {
        return devices;
    }

    public String getTerminalDevice() {
        return terminalDevice;
    }
}
