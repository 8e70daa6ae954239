/*
 * Converts JSON text and org.json objects into Java maps and lists, and back. The static parsers
 * read each value with getString, except keys named in a key array, which go one level deeper
 * through toStringMap, toMapList or parseObjectWithNestedArrays. These static parsers throw
 * JSONException on malformed input. toHashMap and toJsonString instead convert whole trees
 * recursively between JSON and HashMap or ArrayList, and they return an empty map or an empty
 * string on any failure. formatJson prints such a tree with tab indents.
 */
package com.gj.basemodule.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json utilities.
 */
@Deprecated
public class JsonUtils {

    public static List<String> parseStringList(String json) throws JSONException {
        List<String> result = new ArrayList<>();

        JSONArray ja = new JSONArray(json);
        for (int i = 0; i < ja.length(); i++) {
            // String.valueOf turns each element into text: 3 becomes "3", a nested object becomes
            // its JSON text, and JSON null becomes "null".
            result.add(String.valueOf(ja.get(i)));
        }

        return result;
    }

    public static Map<String, String> parseStringMap(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        Map<String, String> result = new HashMap<>();

        // Key order is not kept, because the results go into a HashMap.
        Iterator<String> itor = jo.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            result.put(key, jo.getString(key));
        }
        return result;
    }

    /**
     * Works one level deep only; toMapList, parseMapList and parseObjectWithNestedObjects all use
     * it for their inner objects.
     */
    public static Map<String, String> toStringMap(JSONObject jo) throws JSONException {
        Map<String, String> result = new HashMap<>();

        Iterator<String> itor = jo.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            result.put(key, jo.getString(key));
        }

        return result;
    }

    public static List<Map<String, String>> parseMapList(String json) throws JSONException {
        List<Map<String, String>> result = new ArrayList<>();
        JSONArray ja = new JSONArray(json);
        for (int i = 0; i < ja.length(); i++) {
            // Every element must be an object, since getJSONObject throws JSONException for
            // anything else, such as a bare number.
            result.add(toStringMap(ja.getJSONObject(i)));
        }
        return result;
    }

    public static List<Map<String, String>> toMapList(JSONArray ja) throws JSONException {
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            result.add(toStringMap(ja.getJSONObject(i)));
        }
        return result;
    }

    public static Map<String, Object> parseObjectWithNestedObjects
            (String json, String[] nestedKeys) throws JSONException {
        return parseObjectWithNestedObjects(new JSONObject(json), nestedKeys);
    }

    public static Map<String, Object> parseObjectWithNestedObjects
            (JSONObject jo, String[] nestedKeys) throws JSONException {
        Map<String, Object> result = new HashMap<>();

        Iterator<String> itor = jo.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            // A key listed in nestedKeys must hold an object, or getJSONObject throws. Entries in
            // nestedKeys that never occur in jo have no effect. For example,
            // {"a":"x","b":{"c":"y"}} with nestedKeys ["b"] gives {a=x, b={c=y}}.
            if (Arrays.asList(nestedKeys)
                    .contains(key)) {
                result.put(key, toStringMap(jo.getJSONObject(key)));
            } else {
                result.put(key, jo.getString(key));
            }
        }
        return result;
    }

    public static Map<String, Object> parseObjectWithNestedArrays
            (String json, String[] nestedKeys) throws JSONException {
        return parseObjectWithNestedArrays(new JSONObject(json), nestedKeys);
    }

    public static Map<String, Object> parseObjectWithNestedArrays
            (JSONObject jo, String[] nestedKeys) throws JSONException {

        Map<String, Object> result = new HashMap<>();
        Iterator<String> itor = jo.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            if (Arrays.asList(nestedKeys)
                    .contains(key)) {
                // A listed key must hold an array of objects, and each object becomes a string
                // map. For example, {"t":[{"k":"v"}]} with ["t"] gives {t=[{k=v}]}.
                result.put(key, toMapList(jo.getJSONArray(key)));
            } else {
                result.put(key, jo.getString(key));
            }
        }

        return result;
    }

    public static List<Map<String, Object>> parseObjectList
            (String json, String[] nestedKeys) throws JSONException {
        return parseObjectList(new JSONArray(json), nestedKeys);
    }

    public static List<Map<String, Object>> parseObjectList
            (JSONArray ja, String[] nestedKeys) throws JSONException {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ja.length(); i++) {
            // Element by element this gives the same result as parseObjectListWithNestedArrays:
            // each object goes through parseObjectWithNestedArrays.
            result.add(parseObjectWithNestedArrays(ja.getJSONObject(i), nestedKeys));
        }

        return result;
    }

    public static List<Map<String, Object>> parseObjectListWithNestedArrays
            (String json, String[] nestedKeys) throws JSONException {
        return parseObjectListWithNestedArrays(new JSONArray(json), nestedKeys);
    }

    public static List<Map<String, Object>> parseObjectListWithNestedArrays
            (JSONArray ja, String[] nestedKeys) throws JSONException {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ja.length(); i++) {
            // Each element is parsed with nested arrays.
            result.add(parseObjectWithNestedArrays(ja.getJSONObject(i), nestedKeys));
        }

        return result;
    }

    /**
     * Works two levels deep: each key in objectKeys must hold an object, parsed with arrayKeys so
     * its listed arrays become lists of string maps. For example, {"u":{"t":[{"k":"v"}]},"n":"1"}
     * with objectKeys ["u"] and arrayKeys ["t"] gives {u={t=[{k=v}]}, n=1}.
     */
    public static Map<String, Object> parseNestedObjects
            (JSONObject jo, String[] objectKeys, String[] arrayKeys) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        Iterator<String> itor = jo.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            if (Arrays.asList(objectKeys)
                    .contains(key)) {
                result.put(key, parseObjectWithNestedArrays(jo.getJSONObject(key), arrayKeys));
            } else {
                result.put(key, jo.getString(key));
            }
        }

        return result;
    }

    public HashMap<String, Object> toHashMap(String sJson) {

        try {
            JSONObject jObject = null;

            // A top-level array is wrapped under the key "fakelist" so that JSONObject can parse
            // it, which means "[1,2]" comes back as {fakelist=[1, 2]}.
            if (sJson.startsWith("[") && sJson.endsWith("]")) {
                sJson = "{\"fakelist\":" + sJson + "}";
            }

            jObject = new JSONObject(sJson);

            return convertJsonObject(jObject);

        } catch (Throwable e) {
            // Any Throwable ends here, including the NullPointerException from a null sJson or a
            // JSONException from malformed text, and the caller gets an empty map.
            e.printStackTrace();
            return new HashMap<String, Object>();
        }

    }

    //json转hashmap
    private HashMap<String, Object> convertJsonObject(JSONObject jObject) throws JSONException {

        HashMap<String, Object> hmap = new HashMap<String, Object>();

        for (Iterator<String> iter = jObject.keys(); iter.hasNext(); ) {

            String key = (String) iter.next();

            Object cObject = jObject.opt(key);
            // JSON null becomes Java null, and the key is then left out completely, so {"a":null}
            // gives an empty map.
            if (JSONObject.NULL.equals(cObject)) {
                cObject = null;
            }

            if (cObject != null) {
                if (cObject instanceof JSONObject) {

                    cObject = convertJsonObject((JSONObject) cObject);

                } else if (cObject instanceof JSONArray) {

                    cObject = convertJsonArray((JSONArray) cObject);
                }

                hmap.put(key, cObject);
            }
        }

        return hmap;
    }

    private ArrayList<Object> convertJsonArray(JSONArray jArray) throws JSONException {

        ArrayList<Object> list = new ArrayList<Object>();

        int length = jArray.length();

        for (int i = 0; i < length; i++) {

            // Unlike objects, elements are added as they are, so a JSON null stays in the list as
            // JSONObject.NULL and later indexes keep their positions.
            Object cObject = jArray.opt(i);

            if (cObject instanceof JSONObject) {
                cObject = convertJsonObject((JSONObject) cObject);
            } else if (cObject instanceof JSONArray) {
                cObject = convertJsonArray((JSONArray) cObject);
            }

            list.add(cObject);
        }

        return list;

    }


    public static String toJsonString(HashMap<String, Object> map) {

        try {
            return toJsonObject(map).toString();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, such as put rejecting a value, gives an empty string instead of an
            // exception.
            return "";
        }

    }


    //hashmap转json
    private static JSONObject toJsonObject(HashMap<String, Object> map) throws JSONException {

        JSONObject jObject = new JSONObject();

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            Object cObject = entry.getValue();

            // Only HashMap and ArrayList values are converted recursively; values of other types
            // go to put as they are.
            if (cObject instanceof HashMap) {
                cObject = toJsonObject((HashMap<String, Object>) cObject);
            } else if (cObject instanceof ArrayList) {
                cObject = toJsonArray((ArrayList<Object>) cObject);
            }

            jObject.put(entry.getKey(), cObject);

        }

        return jObject;
    }

    private static JSONArray toJsonArray(ArrayList<Object> list) throws JSONException {

        JSONArray jArray = new JSONArray();

        for (Object obj : list) {

            if (obj instanceof HashMap) {
                obj = toJsonObject((HashMap<String, Object>) obj);
            } else if (obj instanceof ArrayList) {
                obj = toJsonArray((ArrayList<Object>) obj);
            }

            jArray.put(obj);
        }

        return jArray;
    }

    public String formatJson(String json) {
        try {
            // toHashMap already catches parse errors and returns an empty map, so malformed input
            // prints as "{", a blank line and "}" rather than reaching the catch below.
            return formatObject("", toHashMap(json));
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    private String formatObject(String indent, HashMap<String, Object> jObject) {

        StringBuffer sb = new StringBuffer();

        sb.append("{\n");

        String strongIndent = indent + "\t";

        int count = 0;
        for (Map.Entry<String, Object> entry : jObject.entrySet()) {

            // count puts ",\n" before every entry after the first. For example, {"a":"x","b":[1]}
            // prints "{", then tab "a":"x", then tab "b":[ with 1 at two tabs, a closing ] at one
            // tab, and "}", with entries in HashMap order.
            if (count > 0) {
                sb.append(",\n");
            }
            sb.append(strongIndent);
            sb.append('"').append(entry.getKey()).append("\":");
            Object cObject = entry.getValue();

            if (cObject instanceof HashMap) {
                sb.append(formatObject(strongIndent, (HashMap<String, Object>) cObject));
            } else if (cObject instanceof ArrayList) {
                sb.append(formatArray(strongIndent, (ArrayList<Object>) cObject));
            } else if (cObject instanceof String) {
                sb.append('"').append(cObject).append('"');
            } else {
                sb.append(cObject);
            }

            count++;
        }
        // The closing brace uses the caller's indent, not strongIndent, so it lines up with the
        // key that holds this object.
        sb.append('\n').append(indent).append('}');
        return sb.toString();
    }

    private String formatArray(String indent, ArrayList<Object> jArray) {
        StringBuffer sb = new StringBuffer();
        sb.append("[\n");
        String strongIndent = indent + "\t";

        int count = 0;
        for (Object cObject : jArray) {
            if (count > 0) {
                sb.append(",\n");
            }
            sb.append(strongIndent);
            if (cObject instanceof HashMap) {
                sb.append(formatObject(strongIndent, (HashMap<String, Object>) cObject));
            } else if (cObject instanceof ArrayList) {
                sb.append(formatArray(strongIndent, (ArrayList<Object>) cObject));
            } else if (cObject instanceof String) {
                sb.append('"').append(cObject).append('"');
            } else {
                sb.append(cObject);
            }

            count++;
        }
        // An empty list still gets a newline, so it prints as "[", a blank line, and "]" at the
        // outer indent.
        sb.append('\n').append(indent).append(']');
        return sb.toString();
    }
}
