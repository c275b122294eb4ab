/*
 * Reads the resource at /map/map78, decrypts it through Status, and copies keyed values from the
 * result into shared Status state. A version check may set GameCanvas's update address, and three
 * semicolon-separated lists are then refilled. Status.loaded is set last, after all three lists
 * are filled.
 */
package app.game;

import app.agent.GameCanvas;

class ConfigLoader implements Runnable {

	@Override
	public void run() {
		String path = "/map/map78";
		String mes = Status.loadResource(path);
		String message = Status.decrypt(mes);
		// A null decryption result stops the load here, so the lists keep their old contents and
		// Status.loaded is left unchanged.
		if (message == null) {
			GameCanvas.showMessage("Ứng dụng lỗi");
			return;
		}
		// A missing or non-numeric "ver" value is caught and printed, so the lists below still
		// load.
		try {
			int version = Integer
					.parseInt(Status.getValue(message, "ver"));
			if (version == 0) {
				String updateUrl = Status.getValue(message, "tb3");
				GameCanvas.setUpdateUrl(updateUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String values = Status.getValue(message, "74j");
		// Each list is cleared before refilling, so repeated runs don't pile up entries; items
		// blank after trimming are dropped and the rest are stored trimmed.
		Status.list74.removeAllElements();
		if (values != null) {
			String[] items = Util.split(values, ";");
			for (int i = 0; i < items.length; i++) {
				if (!items[i].trim().equals("")) {
					Status.list74.addElement(items[i].trim());
				}
			}
		}
		values = Status.getValue(message, "75j");
		Status.list75.removeAllElements();
		if (values != null) {
			String[] items = Util.split(values, ";");
			for (int i = 0; i < items.length; i++) {
				if (!items[i].trim().equals("")) {
					Status.list75.addElement(items[i].trim());
				}
			}
		}
		values = Status.getValue(message, "76j");
		Status.list76.removeAllElements();
		if (values != null) {
			String[] items = Util.split(values, ";");
			for (int i = 0; i < items.length; i++) {
				if (!items[i].trim().equals("")) {
					Status.list76.addElement(items[i].trim());
				}
			}
		}
		Status.loaded = true;
	}

}
