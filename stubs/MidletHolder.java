// A plain stand-in for the phone billing service, not the real one: it only holds the MIDlet.

import javax.microedition.midlet.MIDlet;

final class MidletHolder {

	final MIDlet midlet;

	MidletHolder(MIDlet midlet) {
		this.midlet = midlet;
	}
}
