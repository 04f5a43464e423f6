/*
 * Bottom sheet dialog that inflates the player-entry layout and keeps its four text inputs in
 * public fields, so whatever holds the fragment can read what the player typed.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;

import play.team.khelaghor.khelaghor.R;

public class JoiningBottomSheetNew extends BottomSheetDialogFragment {

    public String typeofjoin = "";

    public TextInputEditText gameid;
    public TextInputEditText gameid1;
    public TextInputEditText gameid2;
    public TextInputEditText gameid3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerentrybottomsheet,container,false);
        // These four fields stay null until onCreateView runs, so callers must read them only
        // after the sheet's view has been created.
        gameid = view.findViewById(R.id.gameID);
        gameid1 = view.findViewById(R.id.gameID1);
        gameid2 = view.findViewById(R.id.gameID2);
        gameid3 = view.findViewById(R.id.gameID3);

        return view;
    }
}
