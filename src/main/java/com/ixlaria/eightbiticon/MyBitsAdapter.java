package com.ixlaria.eightbiticon;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.ixlaria.eightbiticon.util.AlertUtils;
import com.ixlaria.eightbiticon.util.StoragePaths;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Grid adapter over the PNG files in the My Bits directory, holding at most one selected position
 * and its cell view.
 */
class MyBitsAdapter extends BaseAdapter
{
	final MyBitsActivity activity;
	private Context context;
	private final int noSelection;
	private final int defaultState, selectedState, thirdState;
	private LayoutInflater inflater;
	private File[] bitFiles;
	private File bitsDir;
	private FilenameFilter pngFilter;
	private int[] cellBorders;
	private RelativeLayout selectedCell;
	private int selectedPosition;
	private int imageDimension;
	
	/**
	 * When an exception is caught, setup stops partway and bitFiles can stay null; getCount then
	 * reports 0.
	 */
	public MyBitsAdapter(MyBitsActivity activity, Context context)
	{
	    this.activity = activity;
		// -1 means nothing is selected; hasSelection counts any position above it.
		noSelection = -1;
		defaultState = 0;
		selectedState = 1;
		thirdState = 2;
		try
		{
		    this.context = context;
		    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    cellBorders = new int[2];
		    cellBorders[defaultState] = R.drawable.border_mybit_cell_default;
		    cellBorders[selectedState] = R.drawable.border_mybit_cell_selected;
		    selectedPosition = noSelection;
		    selectedCell = null;
		    imageDimension = 
		            (int) context.getResources().getDimension(R.dimen.my_bits_image_dim);
			pngFilter = createPngFilter();
			bitsDir = StoragePaths.getMyBitsDir();
			// A null directory leaves bitFiles null, which getCount treats as an empty grid.
			if (bitsDir != null)
			{
			    bitFiles = bitsDir.listFiles(pngFilter);
			}
		}
		catch (Resources.NotFoundException nfe)
		{
		    AlertUtils.showMessage(this.context, nfe.toString());
		}
		catch (IOException ioe)
		{
		    AlertUtils.showMessage(this.context, ioe.toString());
		}
	}
	
	private FilenameFilter createPngFilter()
	{
		return new PngFilenameFilter(this);
	}
	
	/**
	 * No bounds check; position must be below getCount.
	 */
	public File getFile(int position)
	{
		return bitFiles[position];
	}
	
	/**
	 * deleteSelected clears the selection before calling this, because positions can shift once
	 * the list is read again.
	 */
	public void reloadFiles()
	{
	    if(bitsDir != null)
	    {
	        bitFiles = bitsDir.listFiles(pngFilter);
	        notifyDataSetChanged();
	    }
	}
	
	/*
	 * Note that this method changes the background resource of both 
	 * the previously selected cell and the cell which is being selected.
	 * We cannot change the background resources in getView() because 
	 * getView() is called not only when the user touches a cell, 
	 * but when it is coming into the view. If we didn't reset the 
	 * background resources of the formerly selected cells, it will be
	 * shown selected when recycled by getView().
	 */
	public void selectCell(int position, View cell)
	{
	    // Reset selected cell background
	    if(selectedCell != null)
	    {
	        selectedCell.setBackgroundResource(cellBorders[defaultState]);
	    }
	    // Set new background
	    cell.setBackgroundResource(cellBorders[selectedState]);
	    // Record the selected position and cell
	    selectedPosition = position;
	    selectedCell = (RelativeLayout) cell;
	}
	
	public File getSelectedFile()
	{
	    return hasSelection() ? getFile(selectedPosition) : null;
	}
	
	public boolean hasSelection()
	{
	    return selectedPosition > noSelection;
	}
	
	public void deleteSelected()
	{
	    final File selected = getSelectedFile();
	    if(selected != null)
	    {
	        selectedPosition = noSelection;
	        selectedCell = null;
	        selected.delete();
	        reloadFiles();
	    }
	}

	@Override
	public int getCount()
	{
		return bitFiles != null ? bitFiles.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return getFile(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent)
	{
		IconHolder holder;
		if(cell == null)
		{
			cell = inflater.inflate(R.layout.grid_item_my_bits, null);
			holder = new IconHolder(this);
			holder.icon = (ImageView) cell.findViewById(R.id.my_bits_image);
			cell.setTag(holder);
		}
		else
		{
			holder = (IconHolder) cell.getTag();
		}
		
		// Recycled views get the border for their current position, so only the selected position
		// shows the selected border.
		if(position == selectedPosition)
		{
		    cell.setBackgroundResource(cellBorders[selectedState]);
		}
		else
		{
		    cell.setBackgroundResource(cellBorders[defaultState]);
		}
		
		final File bitFile = bitFiles[position];
		final Picasso imageLoader = Picasso.with(context);
		imageLoader.load(bitFile).into(holder.icon);
		
		return cell;
	}
}
