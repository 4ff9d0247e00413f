/*
 * Shows salaries grouped into titled sections, keeps them in step with the server and lets the
 * user edit, delete or pick them. onCreate and onResume each fetch salaries, store the flattened
 * result in the local database and reload the sections from there. updateList then turns the
 * sections into adapter rows of titles and salary JSON, together with the header positions. The
 * adapter gets standardList as its readOnly flag. In a standard list, a tap opens the editor and a
 * long press offers deletion, which runs through deleteSalary, salaryToDelete and DeleteCallback.
 * Otherwise each row's two buttons return the chosen salary to the hosting activity.
 */
package app.gage;

import app.util.ErrorMessages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.gagen.GageEditActivity;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.model.SectionSalaryDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.fragment.app.ListFragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class SalaryListFragment extends ListFragment
{
	// Read from the arguments. It picks tap and long-press behaviour and read-only rows, and turns
	// off the company filter in updateList.
	public boolean standardList = false;
	// The salary awaiting the server's delete answer. It is set when the delete option is chosen
	// and cleared by removeSalary or DeleteCallback.
	public SalaryDataObject salaryToDelete = null;
	// The company whose salaries a non-standard list shows; -99999 when the argument is missing.
	public int companyId;
	public RelativeLayout errorLayout;
	public TextView errorText;
	// Replaced by the database's sections after each successful fetch. updateList and removeSalary
	// both read it, so it must be set before either runs.
	public ArrayList<SectionSalaryDataObject> sections;
	public RelativeLayout progressLayout;
	public Gson gson = new Gson();
	public SalaryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getArguments is used without a null check, so the fragment must be created with an
		// arguments bundle.
		Bundle b = getArguments();
		
		standardList = b.getBoolean("isStandardList", false);
		companyId = b.getInt("companyId", -99999);
		
		/* SalaryDataObject Update */
		String lastUpdate = null;
		// A stored LastUpdateSalaries value, if found, is handed to getSalariesSince; otherwise
		// null is passed.
		if (ApplicationContext.preferences.getString("LastUpdateSalaries", "") != "")
			lastUpdate = ApplicationContext.preferences.getString("LastUpdateSalaries", "");
		
		Call<ArrayList<SectionSalaryDataObject>> call = Utility.INSTANCE.createRestAPIObject(true).getSalariesSince(lastUpdate);
		
		call.enqueue(new Callback<ArrayList<SectionSalaryDataObject>>()
		{
			@Override
			public void onResponse(Call<ArrayList<SectionSalaryDataObject>> call, Response<ArrayList<SectionSalaryDataObject>> response)
			{
				if (getActivity() == null) return; // the screen was left before the answer
				
				if (response.isSuccessful())
				{
					// A new adapter replaces any earlier one. updateList fills its items and
					// sectionStarts before it is attached, because getCount reads items.
					adapter = new SalaryAdapter(getActivity(), getActivity().getApplicationContext(), standardList);
					
					// get sections response from api
					sections = response.body();
					
					// save all salary objects
					ArrayList<SalaryDataObject> salaries = new ArrayList<>();
					// Salaries from all received sections are flattened into one list for the
					// database. A null body adds nothing, yet the update still runs with the empty
					// list.
					if (sections != null)
					{
						for (SectionSalaryDataObject section : sections)
							salaries.addAll(section.salaries);
					}
					
					// The rows are then built from the database's sections rather than from the
					// response body.
					ApplicationContext.database.updateSalaries(salaries);
					
					// reload the sections
					sections = ApplicationContext.database.getSalarySections();
					
					// update salary list with data
					updateList();
					getListView().setAdapter(adapter);
					
					// add listeners
					getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
						{
							if (standardList)
							{
								// edit salary...
								Intent intent = new Intent(getActivity().getApplicationContext(), GageEditActivity.class);
								// The row's JSON string is passed as it is, and the editor is
								// started with request code 400.
								intent.putExtra("de.zaltano.synchron.SALARY", adapter.items.get(position));
								startActivityForResult(intent, 400);
							}
						}
					});
					
					getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
					{
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
							long id)
						{
							if (standardList)
							{
								try
								{
									// delete salary
									String salaryString = adapter.items.get(position);
									
									// Rows hold salary JSON except at header positions, which hold
									// a section title. If parsing or building the dialog throws,
									// the trace is printed and false is returned, so the long
									// press is not consumed.
									final SalaryDataObject salaryObject = gson.fromJson(salaryString, SalaryDataObject.class);
									
									AlertDialog.Builder menu = new AlertDialog.Builder(getActivity());
									menu.setTitle(getString(R.string.termineedit_dialog_salary));
									menu.setNegativeButton(R.string.termineedit_dialog_cancel,
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
										});
									
									menu.setItems(
										new String[]{getString(R.string.termineedit_dialog_delete)},
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												// The request goes out first and salaryToDelete is
												// set right after. DeleteCallback reads that field
												// when the answer arrives, so it must hold this
												// salary by then.
												deleteSalary(SalaryListFragment.this, salaryObject);
												
												salaryToDelete = salaryObject;
													
												dialog.dismiss();
											}
										});
									
									AlertDialog salaryDialog = menu.create();
									salaryDialog.show();
									
									return true;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							return false;
						}
					});
				}
			}

			// A failure of this first fetch is only logged; the error overlay is not shown.
			@Override
			public void onFailure(Call<ArrayList<SectionSalaryDataObject>> call, Throwable t)
			{
				t.printStackTrace();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.standardgagenlistfragment_layout, null);
		
		progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.VISIBLE);
		
		errorLayout = (RelativeLayout) view.findViewById(R.id.overlay_error_layout);
		errorText = (TextView) view.findViewById(R.id.overlay_error_text_view);
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		/* SalaryDataObject Update */
		String lastUpdate = null;
		if (ApplicationContext.preferences.getString("LastUpdateSalaries", "") != "")
			lastUpdate = ApplicationContext.preferences.getString("LastUpdateSalaries", "");
		
		// The spinner is hidden as soon as any response arrives, even before the activity check.
		// progressLayout exists here because onCreateView runs before onResume.
		progressLayout.setVisibility(View.VISIBLE);
		
		Call<ArrayList<SectionSalaryDataObject>> call = Utility.INSTANCE.createRestAPIObject(true).getSalariesSince(lastUpdate);
		
		call.enqueue(new Callback<ArrayList<SectionSalaryDataObject>>()
		{
			@Override
			public void onResponse(Call<ArrayList<SectionSalaryDataObject>> call, Response<ArrayList<SectionSalaryDataObject>> response)
			{
				progressLayout.setVisibility(View.GONE);
				if (getActivity() == null) return; // the screen was left before the answer
				
				if (response.isSuccessful())
				{
					adapter = new SalaryAdapter(getActivity(), getActivity().getApplicationContext(), standardList);
					
					// get sections response from api
					sections = new ArrayList<SectionSalaryDataObject>();
					
					// The empty list made just above is replaced at once by the body, which may be
					// null.
					sections = response.body();
					
					// Unlike onCreate, a null body skips the database update entirely; the
					// sections are still reloaded below.
					if (sections != null)
					{
						// save all salary objects
						ArrayList<SalaryDataObject> salaries = new ArrayList<SalaryDataObject>();
						for (SectionSalaryDataObject section : sections)
							salaries.addAll(section.salaries);
						
						ApplicationContext.database.updateSalaries(salaries);
					}
					
					// reload the sections
					sections = ApplicationContext.database.getSalarySections();
					
					// update salary list with data
					updateList();
					// The listeners are set again on each resume and replace the earlier ones on
					// the same ListView.
					getListView().setAdapter(adapter);
					
					// add listeners
					getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
						{
							if (standardList)
							{
								// edit salary...
								Intent intent = new Intent(getActivity().getApplicationContext(), GageEditActivity.class);
								intent.putExtra("de.zaltano.synchron.SALARY", adapter.items.get(position));
								startActivityForResult(intent, 400);
							}
						}
					});

					getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
					{
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
													   long id)
						{
							if (standardList)
							{
								try
								{
									// delete salary
									String salaryString = adapter.items.get(position);
									
									final SalaryDataObject salaryObject = gson.fromJson(salaryString, SalaryDataObject.class);
									
									AlertDialog.Builder menu = new AlertDialog.Builder(getActivity());
									menu.setTitle(getString(R.string.termineedit_dialog_salary));
									menu.setNegativeButton(R.string.termineedit_dialog_cancel,
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
										});
									
									menu.setItems(
										new String[]{getString(R.string.termineedit_dialog_delete)},
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												deleteSalary(SalaryListFragment.this, salaryObject);
												
												salaryToDelete = salaryObject;
												
												dialog.dismiss();
											}
										});
									
									AlertDialog salaryDialog = menu.create();
									salaryDialog.show();

									return true;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							return false;
						}
					});
				}
			}

			// Unlike the first fetch, a failed fetch here shows the generic error overlay, which
			// also hides the spinner.
			@Override
			public void onFailure(Call<ArrayList<SectionSalaryDataObject>> call, Throwable t)
			{
				// show unknown error
				showError();

				t.printStackTrace();
			}
		});
	}

	/*
	 * Builds the adapter rows: a header per section followed by its salaries as JSON.
	 * Without the standard list, salaries of other companies are left out.
	 */
	public final void updateList()
	{
		ArrayList<String> rows = new ArrayList<>();
		// There is one header slot per section. When a header is dropped, sectionIndex steps back,
		// so the next section's start overwrites that slot.
		int[] sectionStarts = new int[sections.size()];
		
		if (sections.size() > 0)
		{
			int sectionIndex = 0;
			
			for (SectionSalaryDataObject section : sections)
			{
				rows.add(section.title);
				sectionStarts[sectionIndex] = rows.size() - 1;
				sectionIndex++;
				
				for (SalaryDataObject salary : section.salaries)
				{
					// A salary is skipped only in a non-standard list, and only when it has a
					// company whose id differs from companyId. Salaries without a company are
					// always kept.
					if (salary.getCompany() != null && !standardList && salary.getCompany().getCompanyId() != companyId)
						continue;
					
					rows.add(gson.toJson(salary));
				}
				
				// drop the header of a section without visible salaries
				if (sectionStarts[sectionIndex - 1] == rows.size() - 1)
				{
					// Example: section A with two shown salaries gives rows [A, s1, s2] and start
					// 0. Section B with none adds its title at index 3 and finds its start equal
					// to the last index. It then removes the title and steps sectionIndex back to
					// 1.
					rows.remove(rows.size() - 1);
					sectionIndex--;
				}
			}
		}
		
		// this.adapter must already exist. Only its fields are replaced, so callers whose adapter
		// is already attached must call notifyDataSetChanged, as DeleteCallback does.
		SalaryAdapter adapter = this.adapter;
		adapter.items = rows;
		adapter.sectionStarts = sectionStarts;
	}

	// Shows the spinner and sends the delete request for the salary's id. DeleteCallback handles
	// the answer against the given fragment, so salaryToDelete must be set on it before that
	// answer is processed.
	public static void deleteSalary(SalaryListFragment fragment, final SalaryDataObject salaryObject)
	{
		fragment.progressLayout.setVisibility(View.VISIBLE);
		
		Call<ResponseBody> call = Utility.INSTANCE.createRestAPIObject(true).deleteSalary(salaryObject.getSalaryId());
		call.enqueue(new DeleteCallback(fragment));
	}

	// Searches only sections whose title equals the salary's production type title, ignoring case.
	// It removes the first entry with the same salary id and stops. salaryToDelete is cleared
	// whether or not a match was found. Only sections change, so updateList must run afterwards
	// for the rows to follow.
	public void removeSalary(SalaryDataObject salaryObject)
	{
		// find in each section...
		boolean found = false;
		
		for (SectionSalaryDataObject section : sections)
		{
			if (section.title.equalsIgnoreCase(salaryObject.getProductionType().getTitle()))
			{
				for (int i = 0; i < section.salaries.size(); i++)
				{
					if (section.salaries.get(i).getSalaryId() == salaryObject.getSalaryId())
					{
						section.salaries.remove(i);
						
						found = true;
						break;
					}
				}
			}
			
			if (found)
			{
				break;
			}
		}
		
		salaryToDelete = null;
	}

	// Hides the spinner and briefly shows the error overlay with the message for code 999. It uses
	// views found in onCreateView, so it needs that to have run.
	public void showError()
	{
		progressLayout.setVisibility(View.GONE);
		
		Log.d("", "unknown error");
		
		errorText.setText(ErrorMessages.getErrorMessage(999));
		ApplicationContext.showLayoutTemporarily(errorLayout);
	}
	
	// Serves the rows built by updateList. items holds section titles at the positions listed in
	// sectionStarts and salary JSON everywhere else. Both must be set before the list asks for a
	// count. readOnly hides the per-row buttons.
	public static class SalaryAdapter extends BaseAdapter implements SectionIndexer {
		
		public LayoutInflater inflater;
		public Context context;
		public Gson gson = new Gson();
		public boolean readOnly;
		public ArrayList<String> items;
		public int[] sectionStarts;
		public Activity activity;
	
	    public SalaryAdapter(Activity activity, Context context, boolean readOnly) {
	    	super();
	    	this.context = context;
	        inflater = LayoutInflater.from(context);
	        this.activity = activity;
	        this.readOnly = readOnly;
	    }
	    
	    public static class ViewHolder {
	    	public TextView headerView;
	    	public TextView titleView;
	    	public TextView typeView;
	    	public TextView companyView;
	    	public TextView taxView;
	    	public ImageButton reButton;
	    	public ImageButton gsButton;
	    	public ImageView arrowView;
	    }
	    
	    /*
	     * Determines if the given adapter position is a header.
	     */
	    public boolean isHeader(int position)
	    {
	    	// Linear scan over all section starts, run on every getItemViewType and getView call.
	    	for (int i : sectionStarts)
	    	{
	    		if (i == position)
	    			return true;
	    	}
	    	
	    	return false;
	    }

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
	    public int getViewTypeCount()
		{
	        // headerview or content
			 return 2;
	    }
		
		@Override
	    public int getItemViewType(int position)
		{
	        // Type 0 for headers and 1 for salaries lets the ListView hand getView only a
	        // convertView of the same kind. getView relies on this when it reuses the stored
	        // holder.
	        return isHeader(position) ? 0 : 1;
	    }
		
		@Override
	    public int getPositionForSection(int sectionIndex)
		{
	    	// Maps a section index straight to its header position; an index outside sectionStarts
	    	// throws.
	    	return sectionStarts[sectionIndex];
	    }

		@Override
		public int getSectionForPosition(int position)
		{
			// Example with starts {0, 3, 7}: position 5 fails at i=0, then lies strictly between 3
			// and 7 at i=1 and gives 1. Position 8 is past the last start and gives 2 already at
			// i=0. A header position such as 3 fits no strict range and falls through to 0, as
			// does every position when there is only one section.
			for (int i = 0 ; i < sectionStarts.length; i++)
	    	{
	    		if (i < sectionStarts.length - 1)
	    		{
	    			if (position > sectionStarts[i] && position < sectionStarts[i + 1])
	    			{
	    				return i;
	    			}
	    			else if (position > sectionStarts[sectionStarts.length - 1]) {
	    				return sectionStarts.length - 1;
	    			}
	    		}
	    	}
	    	
	    	return 0;
	    }

		@Override
		public Object[] getSections() {
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			boolean isHeader = isHeader(position);
	    	
	    	// A new holder is built on every call but dropped when convertView is reused, in
	    	// favour of the one stored in its tag.
	    	ViewHolder holder = new ViewHolder();
	        if (convertView == null) {
	        	if (!isHeader)
	        	{
	        		convertView = inflater.inflate(R.layout.salarylist_item, null);
	                holder.titleView = (TextView) convertView.findViewById(R.id.salarylistitem_title);
	                holder.typeView = (TextView) convertView.findViewById(R.id.salarylistitem_type_text);
	                holder.companyView = (TextView) convertView.findViewById(R.id.salarylistitem_company_text);
	                holder.taxView = (TextView) convertView.findViewById(R.id.salarylistitem_tax_text);
	                holder.reButton = (ImageButton) convertView.findViewById(R.id.salarylistitem_re_button);
	                holder.gsButton = (ImageButton) convertView.findViewById(R.id.salarylistitem_gs_button);
	                holder.arrowView = (ImageView) convertView.findViewById(R.id.salarylistitem_arrow);
	        	}
	        	else
	        	{
	        		convertView = inflater.inflate(R.layout.salarylist_header, null);
	        		holder.headerView = (TextView) convertView.findViewById(R.id.salarylistheader_text);
	        	}
	        	
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        if (isHeader)
	        {
	        	holder.headerView.setText(items.get(position));
	        	
	        	convertView.setOnClickListener(null);
	        }
	        else
	        {
	        	try
	        	{
	        		// Each row is parsed from its JSON string on every bind; a JSONException is
	        		// only printed.
	        		JSONObject json = new JSONObject(items.get(position));
	        		
	        		SalaryDataObject salary = gson.fromJson(json.toString(), SalaryDataObject.class);
					
					holder.titleView.setText(salary.getName());
					
					holder.typeView.setText(context.getString(R.string.gagenlist_type) + " " + salary.getSalaryTypeTitle());
					
					CompanyDataObject company = salary.getCompany();
					if (company != null)
						holder.companyView.setText(context.getString(R.string.gagenlist_company) + " " + company.getName());
					else
						holder.companyView.setText("");
					
					// A missing purchase tax is shown as 0 %.
					Integer tax = salary.getPurchaseTax();
					if (tax != null)
						holder.taxView.setText(context.getString(R.string.gagenlist_tax) + " " + tax + "%");
					else
						holder.taxView.setText(context.getString(R.string.gagenlist_tax) + " 0 %");
					
					// In read-only rows the buttons are hidden through their parent views; in
					// editable rows the arrow is hidden instead.
					if (readOnly)
					{
						((View) holder.reButton.getParent()).setVisibility(View.GONE);
						((View) holder.gsButton.getParent()).setVisibility(View.GONE);
					}
					else
					{
						holder.arrowView.setVisibility(View.GONE);
						
						// When clicked, the button re-reads the row at the bound position and
						// marks the salary as freelance and editable. It then hands the salary
						// back to the hosting activity with RESULT_OK and finishes it.
						holder.reButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								try
								{
									JSONObject json = new JSONObject((String) getItem(position));
									
									SalaryDataObject salary = gson.fromJson(json.toString(), SalaryDataObject.class);
									
									if (salary != null)
									{
										salary.setBillingTypeFreelance(true);
										salary.setEditable(true);
										
										Intent resultIntent = new Intent();
										resultIntent.putExtra("de.zaltano.synchron.SALARY", salary);
										activity.setResult(Activity.RESULT_OK, resultIntent);
										activity.finish();
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
						
						holder.gsButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								try
								{
									JSONObject json = new JSONObject((String) getItem(position));
									
									SalaryDataObject salary = gson.fromJson(json.toString(), SalaryDataObject.class);
									
									if (salary != null)
									{
										// Same as the other button, except the freelance flag is
										// set to false.
										salary.setBillingTypeFreelance(false);
										salary.setEditable(true);
										
										Intent resultIntent = new Intent();
										resultIntent.putExtra("de.zaltano.synchron.SALARY", salary);
										activity.setResult(Activity.RESULT_OK, resultIntent);
										activity.finish();
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
					}
	        	}
	        	catch (JSONException e)
				{
					e.printStackTrace();
				}
	        }
	        
	        return convertView;
		}
	}
}
