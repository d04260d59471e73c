// A plain stand-in for the phone billing service, not the real one: the payment attempt is
// always refused, the dialog says so, and Confirm can be pressed again.

final class DialogThread extends Thread {

	private final DialogCanvas dialog;

	DialogThread(DialogCanvas dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.setMessage("支付失败：点卷不足（计费服务为替身，不能付费）", "确定", "退出游戏");
		dialog.busy = false;
		dialog.repaint();
	}
}
