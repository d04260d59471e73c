/*
 * Saves progress as one record of eight ints: the six paid values, points, and the stage read from
 * GameCanvas. save opens the store, creating it if it is missing, and always closes it afterwards.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final class Records {

	static final String STORE = "landlordSave";
	static int[] paid = new int[6];
	static int points;
	static boolean billingPending;
	static int currentId;

	static void setCurrentId(int id) {
		currentId = id;
	}

	// one record: paid[0..5], points, GameCanvas stage
	static void save() {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < paid.length; i++) {
				out.writeInt(paid[i]);
			}
			out.writeInt(points);
			out.writeInt(GameCanvas.getInstance().stage);
			byte[] data = bytes.toByteArray();
			rs = RecordStore.openRecordStore(STORE, true);
			// The first record added to an empty store gets ID 1, so later saves overwrite that
			// record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
