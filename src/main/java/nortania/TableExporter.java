/*
 * Writes the table's visible columns as plain text: a header line, a dashed rule line, then one
 * line per item, taken from either all items or only the selected ones. Widths are computed first,
 * from the longest header or cell text in each column. Cells are padded to those widths, left- or
 * right-aligned per column, only when padded is set. Columns are joined by separator, and every
 * line ends with lineEnd.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public final class TableExporter {

	private final EditorTable viewer;
	private final String separator;
	private final String lineEnd;
	private final boolean padded;

	public TableExporter(EditorTable viewer, String separator, String lineEnd, boolean padded) {
		this.viewer = viewer;
		this.separator = separator;
		this.lineEnd = lineEnd;
		this.padded = padded;
	}

	public void export(boolean toSelectedItems, Writer out) throws IOException {
		List<ColumnDefinition> columns = viewer.getVisibleColumns();
		// With no visible columns, nothing is written, not even the header, and out is not
		// flushed.
		if (columns.isEmpty()) {
			return;
		}
		List<Object> items = toSelectedItems ? viewer.getSelectedItems() : viewer.getItems();
		// Widths need a full pass over the items before any row is written, so getText runs twice
		// for each cell.
		int[] widths = computeWidths(columns, items);
		writeHeader(columns, widths, out);
		for (Object item : items) {
			writeRow(item, columns, widths, out);
		}
		out.flush();
	}

	private int[] computeWidths(List<ColumnDefinition> columns, List<Object> items) {
		int[] widths = new int[columns.size()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = maxWidth(items, columns.get(i));
		}
		return widths;
	}

	private int maxWidth(List<Object> items, ColumnDefinition column) {
		// Starts at the header length. For example, header Name with cells ab and abcdef gives 6.
		int maxWidth = column.getName3().length();
		for (Object o : items) {
			maxWidth = Math.max(maxWidth, column.getText(o).length());
		}
		return maxWidth;
	}

	private void writeHeader(List<ColumnDefinition> columns, int[] widths, Writer out) throws IOException {
		StringBuilder s = new StringBuilder();
		StringBuilder hr = new StringBuilder();
		for (int i = 0; i < widths.length; i++) {
			int w = widths[i];
			ColumnDefinition column = columns.get(i);
			String header = column.getName3();
			boolean alignRight = column.isRightAligned();
			if (i > 0) {
				s.append(separator);
				hr.append(separator);
			}
			appendCell(header, alignRight, w, s);
			// The rule is w dashes, e.g. six dashes for width 6, aligned like its header.
			appendCell(TextUtil.padRight("", w, '-'), alignRight, w, hr);
		}
		out.write(s.toString());
		out.write(lineEnd);
		out.write(hr.toString());
		out.write(lineEnd);
	}

	private void writeRow(Object item, List<ColumnDefinition> columns, int[] widths, Writer out) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < widths.length; i++) {
			int w = widths[i];
			ColumnDefinition column = columns.get(i);
			String value = column.getText(item);
			boolean alignRight = column.isRightAligned();
			if (i > 0) {
				s.append(separator);
			}
			appendCell(value, alignRight, w, s);
		}
		out.write(s.toString());
		out.write(lineEnd);
	}

	/**
	 * Without padding, cells are appended as they are. The computed widths then only shape the
	 * rule line, and columns line up only if their values happen to share a width.
	 */
	private void appendCell(String value, boolean alignRight, int w, StringBuilder s) {
		if (padded) {
			if (alignRight) {
				TextUtil.appendRightAligned(value, w, s);
			} else {
				TextUtil.appendLeftAligned(value, w, s);
			}
		} else {
			s.append(value);
		}
	}

}
