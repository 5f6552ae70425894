/*
 * Walks an XML element tree and copies typed values into a Settings2 tree, recording every object
 * that has an id in stores. Reference elements only note the target id; collectRefs and
 * collectLists turn those ids into stores, so they give full results only after readNode has
 * processed the whole tree. Maps are keyed by the owning settings node or list: refs is keyed by
 * child name, and listRefs holds an ordered list of ids. Values of type _NULL_ are skipped, and
 * unknown element names or value types are logged rather than thrown.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SettingsReader {
	private final Map stores;
	private final Map refs;
	private final Map listRefs;

	protected SettingsReader() {
		this.stores = new HashMap();
		this.refs = new HashMap();
		this.listRefs = new HashMap();
	}

	protected void readNode(ObjectElement n, Settings2 s) throws XmlParseException {
		String id = n.getId();
		if (id != null) {
			// A later object that reuses an id replaces the earlier one in stores.
			stores.put(id, s);
		}

		Iterator it = n.getChildren().iterator();

		while (it.hasNext()) {
			TypedElement c = (TypedElement) it.next();
			String name = c.getKey();
			if (c instanceof PropertyElement) {
				readValue(name, (PropertyElement) c, s);
			} else if (!c.getType().equals("_NULL_")) {
				String type = c.getName();
				if (c instanceof ObjectElement && type.equals("obj")) {
					readNode((ObjectElement) c, s.getOrCreateChild2(name));
				} else if (type.equals("collection")) {
					readList(c, s.getOrCreateChildList(name));
				} else if (c instanceof ReferenceElement && type.equals("ref")) {
					String refId = ((ReferenceElement) c).getId();
					// References are grouped per owning settings node and keyed by child name, so
					// two references with the same name under one node keep only the last id.
					Map refs = (Map) this.refs.computeIfAbsent(s, (key) -> {
						return new HashMap();
					});
					refs.put(name, refId);
				} else {
					ConfigFile.LOG.error("Unsupported name " + type);
				}
			}
		}
	}

	protected void collectRefs(Map target) {
		Iterator entryIt = this.refs.entrySet().iterator();

		while (entryIt.hasNext()) {
			Map.Entry entry = (Map.Entry) entryIt.next();
			PropertyNode key = (PropertyNode) entry.getKey();
			Map refs = (Map) entry.getValue();
			Map targetSub = new HashMap(refs.size());
			Iterator refIt = refs.entrySet().iterator();

			while (refIt.hasNext()) {
				Map.Entry e = (Map.Entry) refIt.next();
				String name = (String) e.getKey();
				String id = (String) e.getValue();
				// An id that no object declared resolves to null in the result.
				targetSub.put(name, this.stores.get(id));
			}

			target.put(key, targetSub);
		}

	}

	protected void collectLists(Map target) {
		Iterator entryIt = this.listRefs.entrySet().iterator();

		while (entryIt.hasNext()) {
			Map.Entry entry = (Map.Entry) entryIt.next();
			PropertyTree key = (PropertyTree) entry.getKey();
			List value = (List) entry.getValue();
			// Ids are mapped in list order, and a null id stays null because stores never holds a
			// null key.
			target.put(key, (List) CollectionUtils.mapTo(value, (s) -> {
				return (PropertyNode) this.stores.get(s);
			}, new ArrayList(value.size())));
		}

	}

	private void readList(TypedElement element, NodeList collection) throws XmlParseException {
		Iterator it = element.getChildren().iterator();

		while (it.hasNext()) {
			TypedElement c = (TypedElement) it.next();
			if (c instanceof PropertyElement) {
				readValue("", (PropertyElement) c, collection.getRoot());
			} else {
				String type = c.getName();
				if (c instanceof ObjectElement && type.equals("obj")) {
					readNode((ObjectElement) c, collection.getRoot());
				} else if (c instanceof ReferenceElement && type.equals("ref")) {
					String id = c.getType();
					List refs = (List) this.listRefs.computeIfAbsent(collection, (k) -> {
						return new ArrayList();
					});
					// A _NULL_ reference adds a null entry, so the later positions in the list are
					// unchanged.
					refs.add(id.equals("_NULL_") ? null : ((ReferenceElement) c).getId());
				} else {
					ConfigFile.LOG.error("Unsupported name " + type);
				}
			}
		}

	}

	private void readValue(String name, PropertyElement element, Settings2 store) throws XmlParseException {
		String type = element.getType();
		String value = element.getValue();
		if (type.equals("String")) {
			store.setString(name, PropertyEscapes.unescape(value));
		} else if (type.equals("boolean")) {
			boolean b;
			// Only the exact strings true and false are accepted; anything else, such as TRUE,
			// throws.
			if (value.equals("true")) {
				b = true;
			} else {
				if (!value.equals("false")) {
					throw new XmlParseException("Unsupported value " + value);
				}

				b = false;
			}

			store.setBoolean(name, b);
		} else {
			int i;
			if (type.equals("int")) {
				try {
					// Values that do not parse, or that exceed the int range, throw
					// XmlParseException instead of being skipped.
					i = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					throw new XmlParseException("Unsupport value " + value);
				}

				store.setInt(name, i);
			} else {
				long l;
				if (type.equals("long")) {
					try {
						l = Long.parseLong(value);
					} catch (NumberFormatException e) {
						throw new XmlParseException("Unsupport value " + value);
					}

					store.setLong(name, l);
				} else if (type.equals("double")) {
					// Doubles are stored as their raw string without parsing.
					store.setString(name, value);
				} else if (!type.equals("_NULL_")) {
					// Unknown types are logged and skipped, so one bad entry does not abort the
					// read.
					ConfigFile.LOG.error("Unsupported type " + type);
				}
			}
		}
	}
}
