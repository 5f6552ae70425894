/*
 * Copy action that calls merger.copy with (first, second, true) when reversed and with (second,
 * first, false) otherwise, so one class serves both directions.
 */
package nortania;

class OrderedCopyTask extends Action {

	final boolean reversed;
	final SyncPanel merger;
	final LineNode first, second;
	
	OrderedCopyTask(String name, boolean reversed, SyncPanel merger, LineNode a, LineNode b) {
		super(name);
		this.reversed = reversed;
		this.merger = merger;
		this.first = a;
		this.second = b;
	}
	
	@Override
	protected void execute() {
		if(reversed) {
			merger.copy(first, second, true);
		}
		else {
			merger.copy(second, first, false);
		}
	}
}
