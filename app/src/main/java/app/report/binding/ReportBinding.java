/*
 * Binds the fuel report screen. Nine included edit fields each show a station's stored value
 * beside the value the user reports, and edits flow back into the presenter's report. Forward
 * binding uses two dirty bits: 0x1 for a new presenter and 0x2 for full invalidation.
 * executeBindings reads the report and the station, installs labels, patterns and inverse
 * listeners only on full invalidation, and pushes values on either bit. Each inverse listener
 * writes one field's text into the report, its price map or its address. The included bindings are
 * invalidated, checked and executed together with this one.
 */
package app.report.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.fragment.app.FragmentContainerView;

import de.lorvarel.sprit.R;
import info.lorvarel.sprit.ReportPresenter;
import info.lorvarel.sprit.model.Fuel;
import info.lorvarel.sprit.model.PetrolStation;
import info.lorvarel.sprit.model.Report;

import java.math.BigDecimal;
import java.util.Map;

import util.DecimalUtils;

public class ReportBinding extends AbstractReportBinding {

    /**
     * Declares which slots are filled by included layouts; it is built in the static block.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps the scroll view id and the map container id to slots 18 and 19, so mapBindings can
     * place them.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Null when mapBindings yields no view for slot 8.
     */
    private final ToolbarBinding toolbarBinding;

    private final LinearLayout rootLayout;

    private final LinearLayout priceRow;

    /**
     * The E5, E10 and diesel price fields fill slots 9 to 11 and are included inside priceRow.
     */
    private final EditTextFieldModel priceE5Field;

    private final EditTextFieldModel priceE10Field;

    private final EditTextFieldModel priceDieselField;

    private final LinearLayout nameRow;

    /**
     * The name and brand fields sit together in nameRow (slots 12 and 13). Each of the four
     * address fields has its own row.
     */
    private final EditTextFieldModel nameField;

    private final EditTextFieldModel brandField;

    private final LinearLayout streetRow;

    private final EditTextFieldModel streetField;

    private final LinearLayout houseNumberRow;

    private final EditTextFieldModel houseNumberField;

    private final LinearLayout postcodeRow;

    private final EditTextFieldModel postcodeField;

    private final LinearLayout placeRow;

    private final EditTextFieldModel placeField;

    // listeners last passed to the included fields
    private InverseBindingListener oldPriceE5Listener;

    /**
     * Each of these stays null until the first full pass stores the listener it installed.
     */
    private InverseBindingListener oldPriceE10Listener;

    private InverseBindingListener oldPriceDieselListener;

    private InverseBindingListener oldNameListener;

    private InverseBindingListener oldBrandListener;

    private InverseBindingListener oldStreetListener;

    private InverseBindingListener oldHouseNumberListener;

    private InverseBindingListener oldPostcodeListener;

    private InverseBindingListener oldPlaceListener;

    // write the edited field values back into the report
    private ViewDataBinding.PropertyChangedInverseListener priceE5ValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Parses the edited text and stores it under E5 in the report's price map. Nothing is
        // written when the presenter or its report is null.
        @Override
        public void onChange() {
            String value = ReportBinding.this.priceE5Field.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Map<Fuel, BigDecimal> prices = report.getPrices();
                    setTo(prices, Fuel.E5, DecimalUtils.parse(value));
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener priceE10ValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Same path as the E5 listener, but it writes the E10 entry of the price map.
        @Override
        public void onChange() {
            String value = ReportBinding.this.priceE10Field.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Map<Fuel, BigDecimal> prices = report.getPrices();
                    setTo(prices, Fuel.E10, DecimalUtils.parse(value));
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener priceDieselValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Same path again, for the diesel entry of the price map.
        @Override
        public void onChange() {
            String value = ReportBinding.this.priceDieselField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Map<Fuel, BigDecimal> prices = report.getPrices();
                    setTo(prices, Fuel.DIESEL, DecimalUtils.parse(value));
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener nameValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Copies the text into the report's name as is, with no parsing, and skips the write when
        // the presenter or report is null.
        @Override
        public void onChange() {
            String value = ReportBinding.this.nameField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    report.setName(value);
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener brandValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Copies the text into the report's brand as is, with the same null checks as the name
        // listener.
        @Override
        public void onChange() {
            String value = ReportBinding.this.brandField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    report.setBrand(value);
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener streetValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Address edits need one more null check: when the report has no address object, the edit
        // is dropped.
        @Override
        public void onChange() {
            String value = ReportBinding.this.streetField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Report.Address address = report.getAddress();
                    if (address != null) {
                        address.setStreet(value);
                    }
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener houseNumberValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Writes the house number text into the report's address, with the same three null checks
        // as the street listener.
        @Override
        public void onChange() {
            String value = ReportBinding.this.houseNumberField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Report.Address address = report.getAddress();
                    if (address != null) {
                        address.setHouseNumber(value);
                    }
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener postcodeValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Writes the postcode text into the report's address. This listener does not check it
        // against the pattern installed on the field.
        @Override
        public void onChange() {
            String value = ReportBinding.this.postcodeField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Report.Address address = report.getAddress();
                    if (address != null) {
                        address.setPostcode(value);
                    }
                }
            }
        }
    };

    private ViewDataBinding.PropertyChangedInverseListener placeValueListener = new ViewDataBinding.PropertyChangedInverseListener(10) {
        // Writes the place text into the report's address and drops it when the presenter, report
        // or address is null.
        @Override
        public void onChange() {
            String value = ReportBinding.this.placeField.getValue();
            ReportPresenter reportViewModel = ReportBinding.this.reportViewModel;
            if (reportViewModel != null) {
                Report report = reportViewModel.getReport();
                if (report != null) {
                    Report.Address address = report.getAddress();
                    if (address != null) {
                        address.setPlace(value);
                    }
                }
            }
        }
    };

    static {
        // Twenty slots in all. Slot 1 (price row) includes three edit_text_view layouts into slots
        // 9 to 11, slot 2 (name row) includes two into 12 and 13, and slots 4 to 7 (the street,
        // house number, postcode and place rows) include one each into 14 to 17.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(1, new String[]{"edit_text_view", "edit_text_view", "edit_text_view"}, new int[]{9, 10, 11}, new int[]{R.layout.edit_text_view, R.layout.edit_text_view, R.layout.edit_text_view});
        sIncludes.setIncludes(2, new String[]{"edit_text_view", "edit_text_view"}, new int[]{12, 13}, new int[]{R.layout.edit_text_view, R.layout.edit_text_view});
        sIncludes.setIncludes(4, new String[]{"edit_text_view"}, new int[]{14}, new int[]{R.layout.edit_text_view});
        sIncludes.setIncludes(5, new String[]{"edit_text_view"}, new int[]{15}, new int[]{R.layout.edit_text_view});
        sIncludes.setIncludes(6, new String[]{"edit_text_view"}, new int[]{16}, new int[]{R.layout.edit_text_view});
        sIncludes.setIncludes(7, new String[]{"edit_text_view"}, new int[]{17}, new int[]{R.layout.edit_text_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.report_scroll, 18);
        sViewsWithIds.put(R.id.report_map, 19);
    }

    /**
     * Bit 0x1 means the presenter was replaced and bit 0x2 means full invalidation. The start
     * value of -1 sets both, so the first pass does all the work.
     */
    private long mDirtyFlags = -1;

    public ReportBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 20 slots, and the private constructor reads them back by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ReportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 19 is the map container, slot 18 the scroll view and slot 3 the open switch; the
        // base class stores all three.
        super(bindingComponent, root, 0
              , (FragmentContainerView) bindings[19]
              , (ScrollView) bindings[18]
              , (SwitchCompat) bindings[3]
        );

        // Slot 8 holds the toolbar include as a plain view. ToolbarBinding.bind throws if that
        // view has no toolbar child.
        this.toolbarBinding = (bindings[8] != null) ? ToolbarBinding.bind((View) bindings[8]) : null;
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag of each resolved view; the rows and the switch below get the same
        // treatment.
        this.rootLayout.setTag(null);
        this.priceRow = (LinearLayout) bindings[1];
        this.priceRow.setTag(null);

        this.priceE5Field = (EditTextFieldModel) bindings[9];
        // Registers the included field as a child of this binding; each included field below gets
        // the same call.
        setContainedBinding(priceE5Field);
        this.priceE10Field = (EditTextFieldModel) bindings[10];
        setContainedBinding(priceE10Field);
        this.priceDieselField = (EditTextFieldModel) bindings[11];
        setContainedBinding(priceDieselField);
        this.nameRow = (LinearLayout) bindings[2];
        this.nameRow.setTag(null);

        this.nameField = (EditTextFieldModel) bindings[12];
        setContainedBinding(nameField);
        this.brandField = (EditTextFieldModel) bindings[13];
        setContainedBinding(brandField);
        this.streetRow = (LinearLayout) bindings[4];
        this.streetRow.setTag(null);

        this.streetField = (EditTextFieldModel) bindings[14];
        setContainedBinding(streetField);
        this.houseNumberRow = (LinearLayout) bindings[5];
        this.houseNumberRow.setTag(null);

        this.houseNumberField = (EditTextFieldModel) bindings[15];
        setContainedBinding(houseNumberField);
        this.postcodeRow = (LinearLayout) bindings[6];
        this.postcodeRow.setTag(null);

        this.postcodeField = (EditTextFieldModel) bindings[16];
        setContainedBinding(postcodeField);
        this.placeRow = (LinearLayout) bindings[7];
        this.placeRow.setTag(null);

        this.placeField = (EditTextFieldModel) bindings[17];
        setContainedBinding(placeField);

        this.openSwitch.setTag(null);

        setRootTag(root);
        // Starts from a full invalidation, so the first pass sets labels, listeners and values.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in any included field also counts, so a caller waiting on this binding
        // also waits for every child field.
        if (priceE5Field.hasPendingBindings()) {
            return true;
        }
        if (priceE10Field.hasPendingBindings()) {
            return true;
        }
        if (priceDieselField.hasPendingBindings()) {
            return true;
        }
        if (nameField.hasPendingBindings()) {
            return true;
        }
        if (brandField.hasPendingBindings()) {
            return true;
        }
        if (streetField.hasPendingBindings()) {
            return true;
        }
        if (houseNumberField.hasPendingBindings()) {
            return true;
        }
        if (postcodeField.hasPendingBindings()) {
            return true;
        }
        if (placeField.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit. The 0x3 checks in executeBindings match it too,
            // so values are recomputed along with labels and listeners.
            mDirtyFlags = 2;
        }
        // Each child is invalidated as well, so its own next pass redraws it completely.
        priceE5Field.invalidateAll();
        priceE10Field.invalidateAll();
        priceDieselField.invalidateAll();
        nameField.invalidateAll();
        brandField.invalidateAll();
        streetField.invalidateAll();
        houseNumberField.invalidateAll();
        postcodeField.invalidateAll();
        placeField.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the presenter variable is accepted; any other id returns false and changes nothing.
        if (8 == variableId) {
            setReportViewModel((ReportPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReportViewModel(@Nullable ReportPresenter ReportViewModel) {
        this.reportViewModel = ReportViewModel;
        synchronized (this) {
            // Sets only 0x1. The next pass then refreshes the values and the switch but skips
            // labels and listeners, which do not depend on the presenter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot of the bits and clears them under the lock; setters that run during
            // this pass mark bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The presenter is read once, so the whole pass uses the same instance even if another one
        // is set meanwhile.
        ReportPresenter reportViewModel = this.reportViewModel;
        // Every output starts as null or false, so a missing presenter, report or station still
        // yields a complete pass with empty values.
        boolean closed = false;
        boolean open = false;
        String stationName = null;
        String stationBrand = null;
        String stationE5 = null;
        String stationE10 = null;
        String stationDiesel = null;
        String stationStreet = null;
        String stationHouseNumber = null;
        String stationPostcode = null;
        String stationPlace = null;
        String reportName = null;
        String reportBrand = null;
        String reportE5 = null;
        String reportE10 = null;
        String reportDiesel = null;
        String reportStreet = null;
        String reportHouseNumber = null;
        String reportPostcode = null;
        String reportPlace = null;

        // Gathers the report and station values. Each level (presenter, report, station, the two
        // addresses, the price map) is skipped when null, which leaves its strings null.
        if ((dirtyFlags & 0x3L) != 0) {
            Report report = null;
            PetrolStation station = null;
            if (reportViewModel != null) {
                report = reportViewModel.getReport();
                station = reportViewModel.getStation();
            }
            Report.Address reportAddress = null;
            Map<Fuel, BigDecimal> prices = null;
            if (report != null) {
                reportBrand = report.getBrand();
                reportName = report.getName();
                reportAddress = report.getAddress();
                prices = report.getPrices();
            }
            PetrolStation.Address stationAddress = null;
            if (station != null) {
                // The station supplies each field's current value, while the report supplies the
                // editable value read further down.
                closed = station.getClosed();
                stationBrand = station.getBrand();
                stationE10 = station.fuelPrice(Fuel.E10);
                stationAddress = station.getAddress();
                stationName = station.getName();
                stationE5 = station.fuelPrice(Fuel.E5);
                stationDiesel = station.fuelPrice(Fuel.DIESEL);
            }
            if (reportAddress != null) {
                reportHouseNumber = reportAddress.getHouseNumber();
                reportStreet = reportAddress.getStreet();
                reportPlace = reportAddress.getPlace();
                reportPostcode = reportAddress.getPostcode();
            }
            BigDecimal dieselPrice = null;
            BigDecimal e5Price = null;
            BigDecimal e10Price = null;
            if (prices != null) {
                dieselPrice = prices.get(Fuel.DIESEL);
                e5Price = prices.get(Fuel.E5);
                e10Price = prices.get(Fuel.E10);
            }
            // For example, with no station closed stays false, so open becomes true and the switch
            // ends up checked.
            open = !closed;
            if (stationAddress != null) {
                stationStreet = stationAddress.getStreet();
                stationHouseNumber = stationAddress.getHouseNumber();
                stationPostcode = stationAddress.getPostcode();
                stationPlace = stationAddress.getPlace();
            }
            // Prices are formatted even when the map or an entry is missing; in that case null is
            // passed to DecimalUtils.format.
            reportDiesel = DecimalUtils.format(dieselPrice);
            reportE5 = DecimalUtils.format(e5Price);
            reportE10 = DecimalUtils.format(e10Price);
        }
        // Full invalidation only. The labels, allowed digits, error messages and patterns come
        // from string resources, and each field gets its inverse listener.
        if ((dirtyFlags & 0x2L) != 0) {
            priceE5Field.setDigits(getRoot().getResources().getString(R.string.digits_number));
            priceE5Field.setLabel(getRoot().getResources().getString(R.string.e5));
            priceE5Field.setErrorMessage(getRoot().getResources().getString(R.string.error_invalid_fuel_price));
            priceE5Field.setPattern(getRoot().getResources().getString(R.string.pattern_fuel_price));
            // Passes the previous listener together with the new one so the helper can swap them;
            // on the first pass the previous one is null.
            setBindingInverseListener(priceE5Field, oldPriceE5Listener, priceE5ValueListener);
            priceE10Field.setDigits(getRoot().getResources().getString(R.string.digits_number));
            priceE10Field.setLabel(getRoot().getResources().getString(R.string.e10));
            priceE10Field.setErrorMessage(getRoot().getResources().getString(R.string.error_invalid_fuel_price));
            priceE10Field.setPattern(getRoot().getResources().getString(R.string.pattern_fuel_price));
            setBindingInverseListener(priceE10Field, oldPriceE10Listener, priceE10ValueListener);
            priceDieselField.setDigits(getRoot().getResources().getString(R.string.digits_number));
            priceDieselField.setLabel(getRoot().getResources().getString(R.string.diesel));
            priceDieselField.setErrorMessage(getRoot().getResources().getString(R.string.error_invalid_fuel_price));
            priceDieselField.setPattern(getRoot().getResources().getString(R.string.pattern_fuel_price));
            setBindingInverseListener(priceDieselField, oldPriceDieselListener, priceDieselValueListener);
            // The name field, like brand, street, house number and place, gets only a label, with
            // no pattern or error message.
            nameField.setLabel(getRoot().getResources().getString(R.string.name));
            setBindingInverseListener(nameField, oldNameListener, nameValueListener);
            brandField.setLabel(getRoot().getResources().getString(R.string.brand));
            setBindingInverseListener(brandField, oldBrandListener, brandValueListener);
            streetField.setLabel(getRoot().getResources().getString(R.string.street));
            setBindingInverseListener(streetField, oldStreetListener, streetValueListener);
            houseNumberField.setLabel(getRoot().getResources().getString(R.string.house_number));
            setBindingInverseListener(houseNumberField, oldHouseNumberListener, houseNumberValueListener);
            postcodeField.setLabel(getRoot().getResources().getString(R.string.postcode));
            // Postcode is the one address field with an error message and a pattern.
            postcodeField.setErrorMessage(getRoot().getResources().getString(R.string.error_invalid_postcode));
            postcodeField.setPattern(getRoot().getResources().getString(R.string.pattern_postcode));
            setBindingInverseListener(postcodeField, oldPostcodeListener, postcodeValueListener);
            placeField.setLabel(getRoot().getResources().getString(R.string.place));
            setBindingInverseListener(placeField, oldPlaceListener, placeValueListener);
        }
        // Runs for a new presenter or a full invalidation. Each field gets the station value as
        // its current value and the report value as its value, and the switch shows the open
        // state.
        if ((dirtyFlags & 0x3L) != 0) {
            priceE5Field.setCurrentValue(stationE5);
            priceE5Field.setValue(reportE5);
            priceE10Field.setCurrentValue(stationE10);
            priceE10Field.setValue(reportE10);
            priceDieselField.setCurrentValue(stationDiesel);
            priceDieselField.setValue(reportDiesel);
            nameField.setCurrentValue(stationName);
            nameField.setValue(reportName);
            brandField.setCurrentValue(stationBrand);
            brandField.setValue(reportBrand);
            streetField.setCurrentValue(stationStreet);
            streetField.setValue(reportStreet);
            houseNumberField.setCurrentValue(stationHouseNumber);
            houseNumberField.setValue(reportHouseNumber);
            postcodeField.setCurrentValue(stationPostcode);
            postcodeField.setValue(reportPostcode);
            placeField.setCurrentValue(stationPlace);
            placeField.setValue(reportPlace);
            CompoundButtonBindingAdapter.setChecked(this.openSwitch, open);
        }
        // Remembers the listeners just installed, so the next full pass hands them over as the old
        // ones.
        if ((dirtyFlags & 0x2L) != 0) {
            oldPriceE5Listener = priceE5ValueListener;
            oldPriceE10Listener = priceE10ValueListener;
            oldPriceDieselListener = priceDieselValueListener;
            oldNameListener = nameValueListener;
            oldBrandListener = brandValueListener;
            oldStreetListener = streetValueListener;
            oldHouseNumberListener = houseNumberValueListener;
            oldPostcodeListener = postcodeValueListener;
            oldPlaceListener = placeValueListener;
        }
        // Runs the pending bindings of the included fields in this same pass, so their views show
        // the values just set.
        executeBindingsOn(priceE5Field);
        executeBindingsOn(priceE10Field);
        executeBindingsOn(priceDieselField);
        executeBindingsOn(nameField);
        executeBindingsOn(brandField);
        executeBindingsOn(streetField);
        executeBindingsOn(houseNumberField);
        executeBindingsOn(postcodeField);
        executeBindingsOn(placeField);
    }
}
