/*
 * Context offering an executor, and narrowing createView's return type to ColorScheme3.
 */
package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;

public interface ThreadedDisplayContext extends ViewManager, SearchContext {

	Executor getExecutor();

	@Override
	ColorScheme3 createView(Display display);

}
