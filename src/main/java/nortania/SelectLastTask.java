package nortania;

class SelectLastTask extends Action {

	final EditorTable viewer;

	SelectLastTask(EditorTable viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void run() {
		viewer.selectIndex(Integer.MAX_VALUE);
	}

}
