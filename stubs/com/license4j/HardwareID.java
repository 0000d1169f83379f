// Stand-in for com.license4j.HardwareID of the license4j licence runtime, which no registry
// serves. The licence server it belongs to always refuses (see LicenseValidator); the hardware id
// itself is read from this machine.
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Ids of this machine that a licence can be bound to. */
public final class HardwareID {
	private HardwareID() {
	}

	/** @return an id derived from this machine's host name */
	public static String getHardwareIDFromHostName() {
		String hostName;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostName = System.getenv().getOrDefault("HOSTNAME", "");
		}
		return UUID.nameUUIDFromBytes(hostName.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
	}
}
