package com.github.yoojia.inputs;

import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NextInputs' AndroidNextInputs (not served): checks input fields against their
 * schemes. {@code on(field).with(schemes...)} registers a field; calling it again for a field
 * already registered replaces that field's schemes (the app re-registers the same field on every
 * click), so each field is checked once. {@link #test()} checks the fields in the order they were
 * registered; at the first failure it shows the scheme's message as the field's error
 * (TextView.setError) and in a Toast, and answers false.
 */
public class AndroidNextInputs {

    private final Map<EditText, List<Scheme>> fields = new LinkedHashMap<EditText, List<Scheme>>();
    private EditText current;

    public AndroidNextInputs on(EditText input) {
        current = input;
        if (!fields.containsKey(input)) {
            fields.put(input, new ArrayList<Scheme>());
        }
        return this;
    }

    public AndroidNextInputs with(Scheme... schemes) {
        if (current == null) {
            throw new IllegalStateException("on(EditText) must come before with(Scheme...)");
        }
        fields.put(current, new ArrayList<Scheme>(Arrays.asList(schemes)));
        return this;
    }

    public boolean test() {
        for (Map.Entry<EditText, List<Scheme>> field : fields.entrySet()) {
            EditText input = field.getKey();
            String value = input.getText() == null ? "" : input.getText().toString();
            for (Scheme scheme : field.getValue()) {
                if (!scheme.test(value)) {
                    input.setError(scheme.getMessage());
                    input.requestFocus();
                    Toast.makeText(input.getContext(), scheme.getMessage(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            input.setError(null);
        }
        return true;
    }
}
