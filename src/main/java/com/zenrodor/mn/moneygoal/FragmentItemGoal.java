/*
 * Shows the entries of one goal in a list, with add and back buttons. onCreateView reads the goal
 * id from the hosting activity's intent extra "goal" and loads the Goal through RepositoryGoal.
 * loadItensGoal then fetches that goal's entries and installs a new ArrayAdapterItemGoal. The
 * keyword last passed to filter is kept in strFilter and reapplied whenever the list is rebuilt.
 * Tapping an entry or the add button starts ActAddItemGoal through the activity, passing the goal
 * and, for a tap, the chosen entry.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoal;

import java.util.ArrayList;

public class FragmentItemGoal extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private RepositoryItemGoal repositoryItemGoal;
	private RepositoryGoal repositoryGoal;
	private ArrayAdapter<ItemGoal> adpItemGoal;

	private ListView lstItemGoal;
	private TextView lblNoItemGoal;
	private ImageButton cmdAdd;
	private ImageButton cmdBack;

	/**
	 * Last keyword applied, where empty means no filtering. It is kept because each reload builds
	 * a new, unfiltered adapter.
	 */
	private String strFilter = "";

	private int idGoal;
	private Goal goal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View rootView = inflater.inflate(R.layout.fragment_itemgoal, container, false);

		DataBase.createOpenDB(getActivity().getApplicationContext());

		lstItemGoal = (ListView) rootView.findViewById(R.id.lstItemGoal);
		lblNoItemGoal = (TextView) rootView.findViewById(R.id.lblNoItemGoal);
		cmdAdd = (ImageButton) rootView.findViewById(R.id.cmdAdd);
		cmdBack = (ImageButton) rootView.findViewById(R.id.cmdBack);

		Bundle b = getActivity().getIntent().getExtras();

		// The extra must be present and hold an Integer. It is unboxed into idGoal.
		idGoal = (Integer) b.getSerializable("goal");

		repositoryGoal = new RepositoryGoal();
		// goal must be loaded before loadItensGoal runs, because the entries are queried for it.
		goal = repositoryGoal.getGoal(idGoal);

		repositoryItemGoal = new RepositoryItemGoal();
		loadItensGoal();

		// Registrar o evento onItemClick da ListView
		lstItemGoal.setOnItemClickListener(this);

		// Permitir o foco sobre os itens da ListView
		lstItemGoal.setItemsCanFocus(true);

		// Registrar o click dos botões
		cmdAdd.setOnClickListener(this);
		cmdBack.setOnClickListener(this);

		return rootView;
	}

	// Método para carregar os itens da meta
	public void loadItensGoal()
	{
		// Se a ListView já foi criada...
		if (lstItemGoal != null)
		{
			// The list is hidden while the adapter is rebuilt. Its final visibility is set below
			// from the entry count.
			lstItemGoal.setVisibility(View.INVISIBLE);
			// Repeats the createOpenDB call from onCreateView, so this method does not depend on
			// it when called again later.
			DataBase.createOpenDB(getActivity().getApplicationContext());
			ArrayList<ItemGoal> lista = repositoryItemGoal.getItemGoals(goal);

			// Criando o Adapter para listar os itens da meta
			adpItemGoal = new ArrayAdapterItemGoal(getActivity(), // Activity vigente
					R.layout.listadapter_itemgoals, // Formatação de Layout próprio
					lista);  // Fonte de Dados para ListView - ArrayList<ItemGoal>

			// A ListView recebe o Adapter
			lstItemGoal.setAdapter(adpItemGoal);

			// The count is taken before any filter runs, so a keyword that matches nothing still
			// shows the empty list instead of the no-items label.
			if (adpItemGoal.getCount() > 0) {
				if (!strFilter.isEmpty()) {
					adpItemGoal.getFilter().filter(strFilter);
				}

				lstItemGoal.setVisibility(View.VISIBLE);
				lblNoItemGoal.setVisibility(View.GONE);
			} else {
				lstItemGoal.setVisibility(View.GONE);
				lblNoItemGoal.setVisibility(View.VISIBLE);
			}
		}
	}

	// Método implementado para ser chamado a cada click sobre um item da Lista
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// getItem reads the adapter's filtered list, so the position matches the row as displayed.
		ItemGoal itemSelecionado = adpItemGoal.getItem(position);

		Intent AcessorioItemGoal = new Intent(getActivity(), ActAddItemGoal.class);

		AcessorioItemGoal.putExtra("goal", goal);
		AcessorioItemGoal.putExtra("itemgoal", itemSelecionado);

		// This is started on the activity, so the result for request code 0 goes to the activity's
		// onActivityResult, not to this fragment.
		getActivity().startActivityForResult(AcessorioItemGoal, 0);

	}

	/**
	 * Requires onCreateView to have run, since adpItemGoal is set only inside loadItensGoal.
	 */
	public void filter(String strFilter){
		this.strFilter= strFilter;
		adpItemGoal.getFilter().filter(strFilter);
	}

	@Override
    public void onClick(View view)
    {
        switch (view.getId()){

            case R.id.cmdAdd:
                Intent AcessorioItemGoal = new Intent(getActivity(), ActAddItemGoal.class);
                AcessorioItemGoal.putExtra("goal", goal);
                getActivity().startActivityForResult(AcessorioItemGoal, 0 );
                break;
            case R.id.cmdBack:
                getActivity().finish();
                break;
        }

    }

}
