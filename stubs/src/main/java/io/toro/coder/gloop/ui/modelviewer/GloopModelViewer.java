/* Stand-in for the gloop model viewer: a tree of a model's properties whose value cells are editable. */
package io.toro.coder.gloop.ui.modelviewer;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopModelObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/** The tree's elements are property paths, so equal paths of two models are the same element. */
public class GloopModelViewer {
    private final TreeViewer viewer;
    private GloopModelObservable model;

    public GloopModelViewer(Composite parent, CoderGloopResolver resolver, int style) {
        viewer = new TreeViewer(parent, style | SWT.FULL_SELECTION | SWT.MULTI);
        viewer.getTree().setHeaderVisible(true);
        column("Name", path -> path.get(path.size() - 1));
        column("Value", path -> text(resolve(path))).setEditingSupport(new ValueEditing());
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return getChildren(List.of());
            }

            @Override
            public Object[] getChildren(Object element) {
                List<String> path = path(element);
                JsonElement value = resolve(path);
                List<List<String>> children = new ArrayList<>();
                List<String> keys = new ArrayList<>();
                if (value != null && value.isJsonObject()) {
                    keys.addAll(value.getAsJsonObject().keySet());
                } else if (value != null && value.isJsonArray()) {
                    for (int i = 0; i < value.getAsJsonArray().size(); i++) {
                        keys.add(String.valueOf(i));
                    }
                }
                for (String key : keys) {
                    List<String> child = new ArrayList<>(path);
                    child.add(key);
                    children.add(List.copyOf(child));
                }
                return children.toArray();
            }

            @Override
            public Object getParent(Object element) {
                List<String> path = path(element);
                return path.size() > 1 ? path.subList(0, path.size() - 1) : null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return getChildren(element).length > 0;
            }
        });
    }

    private TreeViewerColumn column(String name, Function<List<String>, String> text) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(name);
        column.getColumn().setWidth(160);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply(path(element));
            }
        });
        return column;
    }

    @SuppressWarnings("unchecked")
    private static List<String> path(Object element) {
        return (List<String>) element;
    }

    private JsonElement resolve(List<String> path) {
        JsonElement value = model == null ? null : model.getGloopObject().getJson();
        for (String key : path) {
            if (value != null && value.isJsonObject()) {
                value = value.getAsJsonObject().get(key);
            } else if (value != null && value.isJsonArray()) {
                value = value.getAsJsonArray().get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return value;
    }

    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "null";
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        return value.isJsonArray() ? "[" + value.getAsJsonArray().size() + "]" : "{...}";
    }

    private class ValueEditing extends EditingSupport {
        ValueEditing() {
            super(viewer);
        }

        @Override
        protected boolean canEdit(Object element) {
            JsonElement value = resolve(path(element));
            return value != null && (value.isJsonPrimitive() || value.isJsonNull());
        }

        @Override
        protected TextCellEditor getCellEditor(Object element) {
            return new TextCellEditor(viewer.getTree());
        }

        @Override
        protected Object getValue(Object element) {
            return text(resolve(path(element)));
        }

        /** Text that reads as a JSON number, boolean or null keeps that type; anything else is a string. */
        @Override
        protected void setValue(Object element, Object text) {
            List<String> path = path(element);
            JsonElement value;
            try {
                value = JsonParser.parseString((String) text);
            } catch (JsonParseException e) {
                value = null;
            }
            if (value == null || !(value.isJsonPrimitive() || value.isJsonNull())) {
                value = new JsonPrimitive((String) text);
            }
            JsonElement parent = resolve(path.subList(0, path.size() - 1));
            String key = path.get(path.size() - 1);
            if (parent.isJsonArray()) {
                ((JsonArray) parent).set(Integer.parseInt(key), value);
            } else {
                parent.getAsJsonObject().add(key, value);
            }
            viewer.update(element, null);
        }
    }

    public void setGloopModel(GloopModelObservable model) {
        this.model = model;
        viewer.setInput(model);
    }

    public GloopModelObservable getGloopModel() {
        return model;
    }

    public Tree getTree() {
        return viewer.getTree();
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public TreePath[] getSelectionPaths() {
        return ((ITreeSelection) viewer.getStructuredSelection()).getPaths();
    }

    public void select(TreePath[] paths) {
        viewer.setSelection(new TreeSelection(paths), true);
    }

    public TreePath[] getExpandedPaths() {
        return viewer.getExpandedTreePaths();
    }

    public void expand(TreePath[] paths) {
        viewer.setExpandedTreePaths(paths);
    }
}
