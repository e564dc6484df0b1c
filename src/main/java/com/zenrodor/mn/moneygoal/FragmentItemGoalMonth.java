/*
 * Shows the monthly totals of one goal, with add and back buttons. onCreateView reads the goal id
 * from the hosting activity's intent extra "goal" and loads the Goal. loadItensGoal then asks
 * RepositoryItemGoal for that goal's entries grouped by month and installs a new
 * ArrayAdapterItemGoalMonth. filter stores its keyword, so every rebuild reapplies it. No item
 * click listener is registered, so only the add button opens ActAddItemGoal, passing the goal.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoalMonth;

import java.util.ArrayList;

public class FragmentItemGoalMonth extends Fragment implements View.OnClickListener {

	private RepositoryItemGoal repositoryItemGoal;
	private RepositoryGoal repositoryGoal;
	private ArrayAdapter<ItemGoalMonth> adpItemGoal;

	private ListView lstItemGoal;
	private TextView lblNoItemGoal;
	private ImageButton cmdAdd;
	private ImageButton cmdBack;

	/**
	 * Keyword kept across reloads. Empty means the full monthly list is shown.
	 */
	private String strFilter = "";

	private int idGoal;
	private Goal goal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View rootView = inflater.inflate(R.layout.fragment_itemgoalmonth, container, false);

		DataBase.createOpenDB(getActivity().getApplicationContext());

		lstItemGoal = (ListView) rootView.findViewById(R.id.lstItemGoal);
		lblNoItemGoal = (TextView) rootView.findViewById(R.id.lblNoItemGoal);
		cmdAdd = (ImageButton) rootView.findViewById(R.id.cmdAdd);
		cmdBack = (ImageButton) rootView.findViewById(R.id.cmdBack);

		Bundle b = getActivity().getIntent().getExtras();

		// The "goal" extra must exist and be an Integer id. Otherwise the bundle lookup or the
		// unboxing fails here.
		idGoal = (Integer) b.getSerializable("goal");

		repositoryGoal = new RepositoryGoal();
		goal = repositoryGoal.getGoal(idGoal);

		repositoryItemGoal = new RepositoryItemGoal();
		loadItensGoal();

		// Registrar o click dos botões
		cmdAdd.setOnClickListener(this);
		cmdBack.setOnClickListener(this);

		return rootView;
	}

	// Método para carregar os totais mensais da meta
	public void loadItensGoal()
	{
		// Se a ListView já foi criada...
		if (lstItemGoal != null)
		{
			// Hidden during the rebuild. The count check below decides whether the list or the
			// no-items label ends up visible.
			lstItemGoal.setVisibility(View.INVISIBLE);
			DataBase.createOpenDB(getActivity().getApplicationContext());

			ArrayList<ItemGoalMonth> lista = repositoryItemGoal.getItemGoalsByMonth(goal);

			// Criando o Adapter para listar os totais mensais
			adpItemGoal = new ArrayAdapterItemGoalMonth(getActivity(), // Activity vigente
					R.layout.listadapter_itemgoalsmonth, // Formatação de Layout próprio
					lista);  // Fonte de Dados para ListView - ArrayList<ItemGoalMonth>

			// A ListView recebe o Adapter
			lstItemGoal.setAdapter(adpItemGoal);


			// This tests the unfiltered month count, so the filter reapplied below can still leave
			// the visible list empty.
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

	/**
	 * Works only after onCreateView has created the adapter through loadItensGoal.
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
                // Request code 0 is sent through the activity, so the activity, not this fragment,
                // receives the result.
                getActivity().startActivityForResult(AcessorioItemGoal, 0 );
                break;
            case R.id.cmdBack:
                getActivity().finish();
                break;
        }

    }

}
