package com.dalvazo.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.BookMarkBean;
import com.dalvazo.client.ClientTool.db.ScriptDao;
import com.dalvazo.client.adapter.BookMarkAdapter;

import java.util.ArrayList;

/** The saved texts (bookmarks): a row fills the fields, save adds or renames/edits it, delete removes it, send hands its text on. */
public class BookMarkDialog {
    /** The LAN command that types a text on the device. */
    public static final char TEXT = '\u000e';

    public static Dialog show(Context context, final SendCall send) {
        final ScriptDao dao = ScriptDao.getInstance(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_bookmark, null);
        final EditText name = v.findViewById(R.id.name_et), content = v.findViewById(R.id.content_et);
        final ArrayList<BookMarkBean> list = dao.getBookmarkAll();
        final BookMarkAdapter adapter = new BookMarkAdapter(context, list);
        final BookMarkBean[] selected = new BookMarkBean[1];
        adapter.SetBookMarkCall(new BookMarkAdapter.BookMarkCall() {
            @Override
            public void SendBook(String text) {
                send.SendText(text);
            }

            @Override
            public void DeleteBook(BookMarkBean bookbean) {
                dao.deletebookmark(bookbean.getBookname());
                list.remove(bookbean);
                if (bookbean == selected[0]) selected[0] = null;
            }
        });
        ListView lv = v.findViewById(R.id.bookmark_lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected[0] = list.get(position);
                adapter.setSelectPosition(position);
                name.setText(selected[0].getBookname());
                content.setText(selected[0].getContent());
            }
        });
        v.findViewById(R.id.save_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String n = name.getText().toString().trim();
                if (n.isEmpty()) return;
                if (selected[0] != null && !selected[0].getBookname().equals(n)) dao.deletebookmark(selected[0].getBookname());
                if (dao.findbookmarkname(n)) {
                    dao.UpDatebookmark(n, content.getText().toString());
                } else {
                    BookMarkBean bean = new BookMarkBean();
                    bean.setBookname(n);
                    bean.setContent(content.getText().toString());
                    dao.addbookmark(bean);
                }
                selected[0] = null;
                list.clear();
                list.addAll(dao.getBookmarkAll());
                adapter.notifyDataSetChanged();
            }
        });
        Dialog d = new Dialog(context);
        d.setContentView(v);
        d.show();
        return d;
    }

    public interface SendCall {
        void SendText(String text);
    }
}
