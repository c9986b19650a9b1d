// Stand-in for Realm: an object store under the configuration's name in the app's files dir,
// loaded when an instance opens and saved as JSON on each commit.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final List<RealmObject> objects;
    private final File file;

    /**
     * Each instance reads the file afresh into its own list, so an object created in one open
     * instance is not seen by another until it is reopened after a commit, while Realm instances
     * of one configuration share their data.
     */
    private Realm(RealmConfiguration configuration) {
        file = new File(context.getFilesDir(), configuration.name);
        objects = load(file);
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(objects, type);
    }

    /**
     * Takes no lock and checks nothing, so createObject works outside a transaction here, where
     * Realm throws IllegalStateException.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        try {
            JSONArray array = new JSONArray();
            for (RealmObject object : objects) {
                JSONObject json = new JSONObject().put("class", object.getClass().getName());
                for (Field field : fields(object.getClass())) {
                    json.put(field.getName(), field.get(object));
                }
                array.put(json);
            }
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> type) {
        E object = newObject(type);
        objects.add(object);
        return object;
    }

    public void close() {
    }

    private static List<RealmObject> load(File file) {
        List<RealmObject> list = new ArrayList<>();
        if (!file.exists()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                RealmObject object = newObject(Class.forName(json.getString("class")).asSubclass(RealmObject.class));
                for (Field field : fields(object.getClass())) {
                    if (!json.isNull(field.getName())) {
                        field.set(object, json.get(field.getName()));
                    }
                }
                list.add(object);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static <E> E newObject(Class<E> type) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }
}
