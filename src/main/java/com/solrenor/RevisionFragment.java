/*
 * Shows one player's handicap index and a list of that player's differential records from Realm,
 * with a spinner that switches the list between five filters and a row click that opens a
 * scorecard web page. onViewCreated opens a Realm instance, reads the player id from the fragment
 * arguments, fills the header, builds the list through getLista, and then installs the spinner.
 * getLista creates the shared revisionItems list and the RevisionAdapter once, and each filter
 * method clears and refills that same list, then wraps the adapter in a new WrapAdapter with a
 * fresh click listener. The Realm instance lives from onViewCreated to onDestroyView.
 */
package com.solrenor;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eyeem.recyclerviewtools.adapter.WrapAdapter;
import com.solrenor.Adapters.RevisionAdapter;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.Diferential;
import com.solrenor.Models.Jugador;
import com.solrenor.Models.RevisionItem;
import com.solrenor.ui.WebFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RevisionFragment extends Fragment {

    /**
     * Stored in a RevisionItem when its Diferential has a null idCard; click listeners compare
     * against it and log instead of opening a scorecard.
     */
    private static final long INVALID_ID_CARD = -1L;
    private static final String TAG = "RevisionFragment";
    /**
     * Spinner labels; their order must match the cases in onItemSelected, where position 0 is the
     * current list and 4 is the combined-only list.
     */
    String[] ITEMS;
    RecyclerView lista;
    LinearLayoutManager linearLayoutManager;
    /**
     * Opened in onViewCreated and closed in onDestroyView; configuration and every query result
     * read through it are unusable after the close.
     */
    Realm realm;
    TextView fecha, index, indext;
    MaterialSpinner spinner;

    RevisionAdapter adapter;
    WrapAdapter wrapAdapter;
    /**
     * Backing list handed to RevisionAdapter in getLista; the filter methods clear and refill this
     * same instance, so getLista must run before any of them or clear() throws on null.
     */
    ArrayList<RevisionItem> revisionItems;
    Activity activity;
    /**
     * First Configuration row; goToPlyCard reads the federation value for the scorecard URL from
     * it.
     */
    Configuration configuration;

    //Computados de revision
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.revision, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        realm = Realm.getDefaultInstance();
        configuration = realm.where(Configuration.class).findFirst();
        activity = getActivity();

        // Labels are read here rather than at field initialization because getString needs the
        // fragment to be attached.
        ITEMS = new String[]{getString(R.string.revision_actual), getString(R.string.ultimos), getString(R.string.torneos), getString(R.string.practica), getString(R.string.combinados)};

        lista = view.findViewById(R.id.revision_lista);
        fecha = view.findViewById(R.id.revision_fecha);
        index = view.findViewById(R.id.revision_index);
        indext = view.findViewById(R.id.revision_index_titulo);
        spinner = view.findViewById(R.id.revision_spinner);


        //Hay que recibir el id del participante.


        Bundle bundle = this.getArguments();
        // Without arguments id stays null, and every later query filters on it.
        if (bundle != null) {
            id = bundle.getString("id");


        }

        // Finds the player whose id field equals the argument; the same id string later matches
        // the player field of Diferential rows.
        Jugador jugador = realm.where(Jugador.class).equalTo("id", id).findFirst();

        index.setText(jugador.getIndex());

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
        index.setTypeface(font);
        indext.setTypeface(font);
        fecha.setTypeface(font);

        // The date line is hidden unless the player has a non-empty penalty; then the index gets a
        // "(p)" suffix, so "12.4" shows as "12.4(p)", and the date line shows getVence.
        fecha.setVisibility(View.GONE);
        if (jugador.getPenalty() != null && !jugador.getPenalty().equals("")) {
            index.setText(jugador.getIndex() + "(p)");
            fecha.setText(jugador.getVence());
            fecha.setVisibility(View.VISIBLE);
        }

        // getLista runs before getSpinner because it creates revisionItems and adapter, which the
        // spinner's selection handlers clear and notify.
        getLista();
        getSpinner();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onViewCreated; views and listeners that still read Realm
        // objects must not run after this.
        realm.close();
    }

    void getSpinner() {
        ArrayAdapter<String> arraySpinner;
        // Both the closed spinner view and each drop-down row are cast to TextView to apply the
        // font; this relies on the two stock Android layouts used here having a TextView as their
        // root.
        arraySpinner = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, ITEMS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView myTextView = (TextView) view;
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
                myTextView.setTypeface(font);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView myTextView = (TextView) view;
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
                myTextView.setTypeface(font);
                return view;
            }
        };
        arraySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arraySpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position reloads revisionItems with a different query; an unknown position
                // leaves the list unchanged.
                switch (position) {
                    case 0:
                        getActual();
                        break;
                    case 1:
                        getListaMeses();
                        break;
                    case 2:
                        getListaTorneos();
                        break;
                    case 3:
                        getListaPractica();
                        break;
                    case 4:
                        getListaCombinados();
                        break;
                    default:
                        break;

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    //Obtener los ultimos 20
    void getLista() {


        // Takes at most the first 20 rows in the order Realm returns them, because this query is
        // not sorted; 35 matching rows give 20 items and 7 rows give 7.
        revisionItems = new ArrayList<>();
        RealmResults<Diferential> computados = realm.where(Diferential.class).equalTo("player", id).findAll();
        int cantidad = 20;
        if (computados.size() < 20) {
            cantidad = computados.size();
        }
        for (int i = 0; i < cantidad; i++) {
            // The record's date becomes day/month/four-digit-year text through the Joda pattern
            // below.
            LocalDate computadoDate = new LocalDate(computados.get(i).getDate());
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            // The score is rounded to the nearest whole number, so 84.5 shows as "85", and slope
            // and rating are joined as "slope/rating", for example 131 and 72.4 give "131/72.4".
            RevisionItem revisionItem = new RevisionItem(
                    computados.get(i).getId(),
                    computadoDate.toString(fmt),
                    "" + Math.round(computados.get(i).getScore()),
                    "" + computados.get(i).getDif(),
                    computados.get(i).getTiposcore() + "",
                    computados.get(i).getSlope() + "/" + computados.get(i).getRating(),
                    computados.get(i).getIs_used(),
                    computados.get(i).getClub()
            );
            // getIdCard returns a nullable boxed value; null is replaced with the sentinel so the
            // click handler can tell rows without a card apart.
            if (computados.get(i).getIdCard() != null) {
                revisionItem.setIdCard(computados.get(i).getIdCard());
            } else {
                revisionItem.setIdCard(INVALID_ID_CARD);
            }

            revisionItems.add(revisionItem);
        }
        // The only place the adapter is created; the filter methods reuse it over the same
        // revisionItems list.
        adapter = new RevisionAdapter(activity, revisionItems);
        linearLayoutManager = new LinearLayoutManager(activity);
        lista.setLayoutManager(linearLayoutManager);
        wrapAdapter = new WrapAdapter(adapter);
        lista.setAdapter(wrapAdapter);

        // The position indexes revisionItems directly; inside the lambda the id parameter shadows
        // the player id field.
        wrapAdapter.setOnItemClickListener(lista, (parent, view, position, id, viewType) -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position).getIdCard());
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD" );
            }
        });

    }

    //Obtener los ultimos 20
    void getActual() {

        // Clearing first drops the items of the previous filter before the same query and 20-row
        // cap as getLista fill the list again.
        revisionItems.clear();
        RealmResults<Diferential> computados = realm.where(Diferential.class).equalTo("player", id).findAll();
        int cantidad = 20;
        if (computados.size() < 20) {
            cantidad = computados.size();
        }
        for (int i = 0; i < cantidad; i++) {
            LocalDate computadoDate = new LocalDate(computados.get(i).getDate());
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            RevisionItem revisionItem = new RevisionItem(
                    computados.get(i).getId(),
                    computadoDate.toString(fmt),
                    "" + Math.round(computados.get(i).getScore()),
                    computados.get(i).getDif() + "",
                    computados.get(i).getTiposcore() + "",
                    computados.get(i).getSlope() + "/" + computados.get(i).getRating(),
                    computados.get(i).getIs_used(),
                    computados.get(i).getClub()
            );
            if (computados.get(i).getIdCard() != null) {
                revisionItem.setIdCard(computados.get(i).getIdCard());
            } else {
                revisionItem.setIdCard(INVALID_ID_CARD);
            }

            revisionItems.add(revisionItem);

        }
        // After the notify, a new WrapAdapter is set and the listener is attached again, because
        // the listener belongs to the wrapper that was just replaced.
        adapter.notifyDataSetChanged();
        wrapAdapter = new WrapAdapter(adapter);
        lista.setAdapter(wrapAdapter);

        wrapAdapter.setOnItemClickListener(lista, (parent, view, position, id, viewType) -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position).getIdCard());
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD" );
            }
        });

    }

    /**
     * The federation value and the card id fill the fed and idr query parameters with %d; fed
     * "ABC" and card 1234 give fed=ABC&idr=1234, and the page opens full screen through
     * WebFragment.
     */
    private void goToPlyCard(long idCard) {
        String fed = configuration.getHcp_asoc_dir();
        String url = String.format(Locale.getDefault(), "https://appx.scorecards.example/plycard.php?fed=%s&idr=%d&fd=json", fed, idCard);
        WebFragment.openFullScreenURL(url, getContext());
    }

    //Todos hasta un año atrás
    void getListaMeses() {


        // Both ends come from LocalDate.toDate, and Realm's between includes both bounds; unlike
        // getLista, this list is neither capped at 20 nor sorted.
        LocalDate today = LocalDate.now();
        LocalDate year = today.minusYears(1);
        revisionItems.clear();
        RealmResults<Diferential> computados = realm.where(Diferential.class).equalTo("player", id).between("date", year.toDate(), today.toDate()).findAll();
        for (int i = 0; i < computados.size(); i++) {
            LocalDate computadoDate = new LocalDate(computados.get(i).getDate());

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            RevisionItem revisionItem = new RevisionItem(
                    computados.get(i).getId(),
                    computadoDate.toString(fmt),
                    "" + Math.round(computados.get(i).getScore()),
                    computados.get(i).getDif() + "",
                    computados.get(i).getTiposcore() + "",
                    computados.get(i).getSlope() + "/" + computados.get(i).getRating(),
                    computados.get(i).getIs_used(),
                    computados.get(i).getClub()
            );
            if (computados.get(i).getIdCard() != null) {
                revisionItem.setIdCard(computados.get(i).getIdCard());
            } else {
                revisionItem.setIdCard(INVALID_ID_CARD);
            }

            revisionItems.add(revisionItem);
        }
        adapter.notifyDataSetChanged();
        wrapAdapter = new WrapAdapter(adapter);
        lista.setAdapter(wrapAdapter);
        wrapAdapter.setOnItemClickListener(lista, (parent, view, position, id, viewType) -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position).getIdCard());
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD" );
            }
        });

    }

    //Solo Torneos
    void getListaTorneos() {

        revisionItems.clear();
        // Only tournament rows with tiposcore "T", newest first.
        RealmResults<Diferential> computados = realm.where(Diferential.class)
                .equalTo("player", id)
                .equalTo("tiposcore", "T")
                .findAllSorted("date", Sort.DESCENDING);
        for (int i = 0; i < computados.size(); i++) {
            LocalDate computadoDate = new LocalDate(computados.get(i).getDate());

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            RevisionItem revisionItem = new RevisionItem(
                    computados.get(i).getId(),
                    computadoDate.toString(fmt),
                    "" + Math.round(computados.get(i).getScore()),
                    computados.get(i).getDif() + "",
                    computados.get(i).getTiposcore() + "",
                    computados.get(i).getSlope() + "/" + computados.get(i).getRating(),
                    computados.get(i).getIs_used(),
                    computados.get(i).getClub()
            );
            if (computados.get(i).getIdCard() != null) {
                revisionItem.setIdCard(computados.get(i).getIdCard());
            } else {
                revisionItem.setIdCard(INVALID_ID_CARD);
            }
            revisionItems.add(revisionItem);
        }
        adapter.notifyDataSetChanged();
        wrapAdapter = new WrapAdapter(adapter);
        lista.setAdapter(wrapAdapter);

        wrapAdapter.setOnItemClickListener(lista, (parent, view, position, id, viewType) -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position).getIdCard());
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD" );
            }
        });

    }

    //Solo Practica
    void getListaPractica() {


        revisionItems.clear();
        // or() splits the query into (player = id and tiposcore "A") or (player = id and tiposcore
        // "H"); the player condition is repeated in the second branch so that it also holds there.
        RealmResults<Diferential> computados = realm.where(Diferential.class).equalTo("player", id).equalTo("tiposcore", "A").or().equalTo("player", id).equalTo("tiposcore", "H").findAllSorted("date", Sort.DESCENDING);
        for (int i = 0; i < computados.size(); i++) {
            LocalDate computadoDate = new LocalDate(computados.get(i).getDate());

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            RevisionItem revisionItem = new RevisionItem(
                    computados.get(i).getId(),
                    computadoDate.toString(fmt),
                    "" + Math.round(computados.get(i).getScore()),
                    computados.get(i).getDif() + "",
                    computados.get(i).getTiposcore() + "",
                    computados.get(i).getSlope() + "/" + computados.get(i).getRating(),
                    computados.get(i).getIs_used(),
                    computados.get(i).getClub()
            );
            if (computados.get(i).getIdCard() != null) {
                revisionItem.setIdCard(computados.get(i).getIdCard());
            } else {
                revisionItem.setIdCard(INVALID_ID_CARD);
            }
            revisionItems.add(revisionItem);
        }
        adapter.notifyDataSetChanged();
        wrapAdapter = new WrapAdapter(adapter);
        lista.setAdapter(wrapAdapter);

        wrapAdapter.setOnItemClickListener(lista, (parent, view, position, id, viewType) -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position).getIdCard());
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD" );
            }
        });

    }

    //Solo Combinados
    void getListaCombinados() {


        revisionItems.clear();
        // Only rows with tiposcore "C", newest first, with no count limit.
        RealmResults<Diferential> computados = realm.where(Diferential.class).equalTo("player", id).equalTo("tiposcore", "C").findAllSorted("date", Sort.DESCENDING);
        for (int i = 0; i < computados.size(); i++) {
            LocalDate computadoDate = new LocalDate(computados.get(i).getDate());

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            RevisionItem revisionItem = new RevisionItem(
                    computados.get(i).getId(),
                    computadoDate.toString(fmt),
                    "" + Math.round(computados.get(i).getScore()),
                    computados.get(i).getDif() + "",
                    computados.get(i).getTiposcore() + "",
                    computados.get(i).getSlope() + "/" + computados.get(i).getRating(),
                    computados.get(i).getIs_used(),
                    computados.get(i).getClub()
            );
            if (computados.get(i).getIdCard() != null) {
                revisionItem.setIdCard(computados.get(i).getIdCard());
            } else {
                revisionItem.setIdCard(INVALID_ID_CARD);
            }
            revisionItems.add(revisionItem);
        }
        adapter.notifyDataSetChanged();
        wrapAdapter = new WrapAdapter(adapter);
        lista.setAdapter(wrapAdapter);

        wrapAdapter.setOnItemClickListener(lista, (parent, view, position, id, viewType) -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position).getIdCard());
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD" );
            }
        });

    }


    /**
     * Player id string from the arguments; onViewCreated sets it before getLista, and every
     * Diferential query and the Jugador lookup filter on it.
     */
    String id;

}
