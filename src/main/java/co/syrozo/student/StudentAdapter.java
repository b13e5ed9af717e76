/*
 * Feeds a list of Student objects to a spinner-style widget, showing each student's name. getView
 * and getDropDownView both delegate to buildView, so the closed field and the open dropdown rows
 * look the same. getCount reads the same list that was handed to the superclass.
 */
package co.syrozo.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StudentAdapter extends ArrayAdapter<Student> {

    private Context context;
    private List<Student> students;
    private LayoutInflater inflater;

    public StudentAdapter(Context context, List<Student> students) {
        super(context, R.layout.spinner_textview, students);
        this.context = context;
        this.students = students;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new simple_dropdown_item_1line row on every call, whatever convertView holds,
     * then sets its text1 to the name of the student at that position. position must lie within
     * the list.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        Student student = students.get(position);
        TextView name = convertView.findViewById(android.R.id.text1);
        name.setText(student.getName());
        return convertView;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

}
