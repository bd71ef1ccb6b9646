/*
 * Builds a numeric up/down stepper: a transparent panel holding a value label between two round
 * buttons drawn on canvases. Call _initialize first, since it creates the wrapper objects and
 * stores the callback module and event name. Then either _addtoactivity (fixed range 1 to 10, step
 * 1) or _designercreateview (Min, Max, Value and StepIncremental properties) lays out the views.
 * Button events arrive through the Bn and Bp prefixes; a click moves _value one step and a long
 * click ten. Each move raises <eventname>_ChangeValue, or <eventname>_OutOfRange when blocked, on
 * the callback if that sub exists, while _setvalue, _getvalue and _setenabled change or read state
 * without raising events.
 */
package uk.evnotia.familymonitor;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;

public class updown extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the reflected sub table is loaded once for the class and then reused by every
     * later instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is built only on the first call, so a repeated _initialize keeps the existing one
        // but still resets the globals below.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.evnotia.familymonitor.updown");
if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
            
        }
        // Either path runs _class_globals, which allocates the wrappers that every other method
        // uses.
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", updown.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Together with _callbackmodule, this decides which subs the change and out-of-range events call,
 * for example "Qty" gives Qty_ChangeValue.
 */
public String _eventname = "";
public Object _callbackmodule = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel = null;
public anywheresoftware.b4a.objects.LabelWrapper _valuelabel = null;
/**
 * Value and limits are floats, so fractional steps such as 0.5 work; every step result is then
 * rounded to one decimal.
 */
public float _value = 0f;
public float _minvalue = 0f;
public float _maxvalue = 0f;
public float _stepsize = 0f;
public float _initialvalue = 0f;
public Object _spare = null;
public anywheresoftware.b4a.objects.ButtonWrapper _plusbutton = null;
public anywheresoftware.b4a.objects.ButtonWrapper _minusbutton = null;
public b4a.example.dateutils _dateutils = null;
public uk.evnotia.familymonitor.main _main = null;
public uk.evnotia.familymonitor.starter _starter = null;
public uk.evnotia.familymonitor.settings _settings = null;
public uk.evnotia.familymonitor.newevent _newevent = null;
public uk.evnotia.familymonitor.tracker _tracker = null;
public uk.evnotia.familymonitor.ccfm _ccfm = null;
public uk.evnotia.familymonitor.browser _browser = null;
public uk.evnotia.familymonitor.httputils2servicemine _httputils2servicemine = null;
public uk.evnotia.familymonitor.hmsmessagingservice _hmsmessagingservice = null;
public uk.evnotia.familymonitor.httputils2service _httputils2service = null;
public uk.evnotia.familymonitor.xuiviewsutils _xuiviewsutils = null;
/**
 * Takes position and size in pixels on the given activity and must run after _initialize, because
 * the wrappers it initializes come from _class_globals.
 */
public String  _addtoactivity(anywheresoftware.b4a.objects.ActivityWrapper _mbase,int _left,int _top,int _width,int _height) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _minusbmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _plusbmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _minuscwp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _pluscwp = null;
int _sizes = 0;
int _top_ = 0;
double _radius = 0;
double _gapsize = 0;
_panel.Initialize(ba,"mBase");
// The panel must be added before the size calculations below, which read its width and height.
_mbase.AddView(_panel.getObject(),_left,_top,_width,_height);
_minusbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_plusbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_minuscwp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_pluscwp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_gapsize = __c.DipToCurrent(6);
_panel.setColor(__c.Colors.Transparent);
_minvalue = 1;
_maxvalue = 10;
_initialvalue = 1;
_stepsize = 1;
_value = _initialvalue;
 // button size: the panel height, or width / 3.5 when the panel is too narrow
_sizes = (_panel.getWidth()/(double)3.5>_panel.getHeight()) ? _panel.getHeight() : (int) (_panel.getWidth()/(double)3.5);
// Centres the row vertically, for example height 80 and button size 60 gives a top of (80-60)/2 =
// 10.
_top_ = (int) ((_panel.getHeight()-_sizes)/(double)2);
// The extra 3 dip shrinks the circle, leaving room for the 4 dip downward shift of its centre
// below.
_radius = _sizes-_gapsize/(double)2-__c.DipToCurrent(3);
// The bitmap is twice the button size, so the circle centred at (_sizes, _sizes) fills it.
_minusbmp.InitializeMutable(_sizes*2,_sizes*2);
_minuscwp.Initialize2(_minusbmp.getObject());
// The filled grey disc is drawn first and the dark outline second, so the outline stays visible on
// top.
_minuscwp.DrawCircle(_sizes,_sizes+__c.DipToCurrent(4),(float) (_radius),__c.Colors.RGB(188,185,185),__c.True,(float) (_gapsize));
_minuscwp.DrawCircle(_sizes,_sizes+__c.DipToCurrent(4),(float) (_radius),__c.Colors.RGB(60,60,60),__c.False,(float) (_gapsize));
_minusbutton.Initialize(ba,"Bn");
_minusbutton.SetBackgroundImageNew(_minuscwp.getBitmap().getObject());
// Here the symbols are button text, while _designercreateview draws them as lines in the bitmap
// instead.
_minusbutton.setText(BA.ObjectToCharSequence("-"));
_minusbutton.setGravity(__c.Gravity.CENTER);
_minusbutton.setTypeface(__c.Typeface.DEFAULT_BOLD);
_minusbutton.setTextColor(__c.Colors.Black);
_minusbutton.setTextSize(20);
_minusbutton.setPadding(new int[]{0,0,0,0});
_plusbmp.InitializeMutable(_sizes*2,_sizes*2);
_pluscwp.Initialize2(_plusbmp.getObject());
_pluscwp.DrawCircle(_sizes,_sizes+__c.DipToCurrent(4),(float) (_radius),__c.Colors.RGB(188,185,185),__c.True,(float) (_gapsize));
_pluscwp.DrawCircle(_sizes,_sizes+__c.DipToCurrent(4),(float) (_radius),__c.Colors.RGB(60,60,60),__c.False,(float) (_gapsize));
_plusbutton.Initialize(ba,"Bp");
_plusbutton.SetBackgroundImageNew(_pluscwp.getBitmap().getObject());
_plusbutton.setText(BA.ObjectToCharSequence("+"));
_plusbutton.setTextColor(__c.Colors.Black);
_plusbutton.setGravity(__c.Gravity.CENTER);
_plusbutton.setTextSize(20);
_plusbutton.setPadding(new int[]{0,0,0,0});
_valuelabel.Initialize(ba,"");
_valuelabel.setText(BA.ObjectToCharSequence(_value));
_valuelabel.setBackground(_makeroundeddrawable(__c.Colors.RGB(188,185,185)).getObject());
_valuelabel.setTextColor(__c.Colors.Black);
_valuelabel.setGravity(__c.Gravity.CENTER);
// Scales the text with the button: 60 px at density 1 gives 60/2 = 30, and 120 px at density 2
// gives 120/4 = 30 as well.
_valuelabel.setTextSize((float) (_sizes/(double)__c.DipToCurrent(2)));
// The label fills the space between the buttons, which sit at x 0 and x width-_sizes, each _sizes
// wide.
_panel.AddView(_valuelabel.getObject(),_sizes,_top_,_panel.getWidth()-_sizes*2,_sizes);
_panel.AddView(_plusbutton.getObject(),__c.DipToCurrent(0),_top_,_sizes,_sizes);
_panel.AddView(_minusbutton.getObject(),_panel.getWidth()-_sizes,_top_,_sizes,_sizes);
return "";
}
/**
 * Handles the button whose event prefix is Bn. A disabled panel makes this do nothing.
 */
public String  _bn_click() throws Exception{
if (_panel.getEnabled()) { 
// The value must stay at or above the minimum, for example value 1, step 1 and min 1 gives 0 < 1,
// so it raises OutOfRange and keeps the value.
if (_value-_stepsize>=_minvalue) { 
_value = _value-_stepsize;
 // round to one decimal place
_value = (float) ((int) (_value*10+0.5)/(double)10);
// Truncation toward zero means a negative result such as -0.26 gives -2.1, then -2, then -0.2.
_updatevaluelabel();
if (__c.SubExists(ba,_callbackmodule,_eventname+"_ChangeValue")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_ChangeValue");
 };
 }else {
if (__c.SubExists(ba,_callbackmodule,_eventname+"_OutOfRange")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_OutOfRange");
 };
 };
 };
return "";
}
/**
 * When ten steps would pass the minimum, this jumps to the minimum. For example value 3, step 1
 * and min 1 gives -7 < 1 and 3 > 1, so the value becomes 1.
 */
public String  _bn_longclick() throws Exception{
if (_panel.getEnabled()) { 
 // a long press moves ten steps, or stops at the minimum
if (_value-(_stepsize*10)>=_minvalue) { 
_value = _value-(_stepsize*10);
_value = (float) ((int) (_value*10+0.5)/(double)10);
_updatevaluelabel();
if (__c.SubExists(ba,_callbackmodule,_eventname+"_ChangeValue")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_ChangeValue");
 };
 }else if(_value>_minvalue){ 
// Reached only when the value is still above the minimum, so ChangeValue is raised only for a real
// change.
_value = _minvalue;
_updatevaluelabel();
if (__c.SubExists(ba,_callbackmodule,_eventname+"_ChangeValue")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_ChangeValue");
 };
 }else {
if (__c.SubExists(ba,_callbackmodule,_eventname+"_OutOfRange")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_OutOfRange");
 };
 };
 };
return "";
}
/**
 * Handles the button whose event prefix is Bp. It mirrors _bn_click against the maximum, for
 * example value 10 with max 10 raises OutOfRange.
 */
public String  _bp_click() throws Exception{
if (_panel.getEnabled()) { 
if (_value+_stepsize<=_maxvalue) { 
_value = _value+_stepsize;
_value = (float) ((int) (_value*10+0.5)/(double)10);
_updatevaluelabel();
if (__c.SubExists(ba,_callbackmodule,_eventname+"_ChangeValue")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_ChangeValue");
 };
 }else {
if (__c.SubExists(ba,_callbackmodule,_eventname+"_OutOfRange")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_OutOfRange");
 };
 };
 };
return "";
}
/**
 * When ten steps would pass the maximum, this jumps to the maximum, and it reports OutOfRange only
 * when the value is already there.
 */
public String  _bp_longclick() throws Exception{
if (_panel.getEnabled()) { 
 // a long press moves ten steps, or stops at the maximum
if (_value+(_stepsize*10)<=_maxvalue) { 
_value = _value+(_stepsize*10);
_value = (float) ((int) (_value*10+0.5)/(double)10);
_updatevaluelabel();
if (__c.SubExists(ba,_callbackmodule,_eventname+"_ChangeValue")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_ChangeValue");
 };
 }else if(_value<_maxvalue){ 
_value = _maxvalue;
_updatevaluelabel();
if (__c.SubExists(ba,_callbackmodule,_eventname+"_ChangeValue")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_ChangeValue");
 };
 }else {
if (__c.SubExists(ba,_callbackmodule,_eventname+"_OutOfRange")) { 
__c.CallSubNew(ba,_callbackmodule,_eventname+"_OutOfRange");
 };
 };
 };
return "";
}
/**
 * Resets every field and allocates fresh wrappers. _initialize runs this before storing its
 * arguments, so those arguments are not overwritten.
 */
public String  _class_globals() throws Exception{
_eventname = "";
_callbackmodule = new Object();
_panel = new anywheresoftware.b4a.objects.PanelWrapper();
_valuelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_value = 0f;
_minvalue = 0f;
_maxvalue = 0f;
_stepsize = 0f;
_initialvalue = 0f;
_spare = new Object();
_plusbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
_minusbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Reads the designer properties, falling back to 1, 10, 1 and 1 for any property that is missing.
 */
public String  _designercreateview(anywheresoftware.b4a.objects.PanelWrapper _base,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _minusbmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _plusbmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _minuscwp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _pluscwp = null;
int _sizes = 0;
int _top = 0;
double _radius = 0;
double _gapsize = 0;
_minusbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_plusbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_minuscwp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_pluscwp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_gapsize = __c.DipToCurrent(6);
// The designer's base panel replaces the one allocated in _class_globals and becomes the container
// for all three views.
_panel = _base;
_panel.setColor(__c.Colors.Transparent);
if (_props.ContainsKey("Min")) { 
_minvalue = (float) (BA.ObjectToNumber(_props.Get("Min")));
 }else {
_minvalue = 1;
 };
if (_props.ContainsKey("Max")) { 
_maxvalue = (float) (BA.ObjectToNumber(_props.Get("Max")));
 }else {
_maxvalue = 10;
 };
if (_props.ContainsKey("Value")) { 
_initialvalue = (float) (BA.ObjectToNumber(_props.Get("Value")));
 }else {
_initialvalue = 1;
 };
if (_props.ContainsKey("StepIncremental")) { 
_stepsize = (float) (BA.ObjectToNumber(_props.Get("StepIncremental")));
 }else {
_stepsize = 1;
 };
// The initial value is neither clamped to Min and Max nor rounded here.
_value = _initialvalue;
 // button size: the panel height, or width / 3.5 when the panel is too narrow
_sizes = (_panel.getWidth()/(double)3.5>_panel.getHeight()) ? _panel.getHeight() : (int) (_panel.getWidth()/(double)3.5);
_top = (int) ((_panel.getHeight()-_sizes)/(double)2);
// Unlike _addtoactivity, the circle here is not shifted down, so only half the gap is removed from
// the radius.
_radius = _sizes-_gapsize/(double)2;
_minusbmp.InitializeMutable(_sizes*2,_sizes*2);
_minuscwp.Initialize2(_minusbmp.getObject());
_minuscwp.DrawCircle(_sizes,_sizes,(float) (_radius),__c.Colors.RGB(188,185,185),__c.True,(float) (_gapsize));
_minuscwp.DrawCircle(_sizes,_sizes,(float) (_radius),__c.Colors.RGB(60,60,60),__c.False,(float) (_gapsize));
// Draws a horizontal bar inset 16 dip from each side of the bitmap, 2 × gap thick, as the minus
// sign.
_minuscwp.DrawLine(__c.DipToCurrent(16),_sizes,_sizes*2-__c.DipToCurrent(16),_sizes,__c.Colors.Black,(float) (2*_gapsize));
_minusbutton.Initialize(ba,"Bn");
_minusbutton.SetBackgroundImageNew(_minuscwp.getBitmap().getObject());
_plusbmp.InitializeMutable(_sizes*2,_sizes*2);
_pluscwp.Initialize2(_plusbmp.getObject());
_pluscwp.DrawCircle(_sizes,_sizes,(float) (_radius),__c.Colors.RGB(188,185,185),__c.True,(float) (_gapsize));
_pluscwp.DrawCircle(_sizes,_sizes,(float) (_radius),__c.Colors.RGB(60,60,60),__c.False,(float) (_gapsize));
_pluscwp.DrawLine(__c.DipToCurrent(16),_sizes,_sizes*2-__c.DipToCurrent(16),_sizes,__c.Colors.Black,(float) (2*_gapsize));
// The vertical bar crosses the horizontal one at the centre, which forms the plus sign.
_pluscwp.DrawLine(_sizes,__c.DipToCurrent(16),_sizes,_sizes*2-__c.DipToCurrent(16),__c.Colors.Black,(float) (2*_gapsize));
_plusbutton.Initialize(ba,"Bp");
_plusbutton.SetBackgroundImageNew(_pluscwp.getBitmap().getObject());
_valuelabel.Initialize(ba,"");
_valuelabel.setText(BA.ObjectToCharSequence(_value));
_valuelabel.setBackground(_makeroundeddrawable(__c.Colors.RGB(188,185,185)).getObject());
_valuelabel.setTextColor(__c.Colors.Black);
_valuelabel.setGravity(__c.Gravity.CENTER);
_valuelabel.setTextSize((float) (_sizes/(double)__c.DipToCurrent(2)));
_panel.AddView(_valuelabel.getObject(),_sizes,_top,_panel.getWidth()-_sizes*2,_sizes);
_panel.AddView(_plusbutton.getObject(),__c.DipToCurrent(0),_top,_sizes,_sizes);
_panel.AddView(_minusbutton.getObject(),_panel.getWidth()-_sizes,_top,_sizes,_sizes);
return "";
}
/**
 * Returns the container, so the owner can move or resize the whole control.
 */
public anywheresoftware.b4a.objects.PanelWrapper  _getpanel() throws Exception{
return _panel;
}
/**
 * Rounds on read as well, so a value set through _setvalue, for example 2.46, reads back as 2.5.
 */
public float  _getvalue() throws Exception{
 // value rounded to one decimal place
return (float) ((int) (_value*10+0.5)/(double)10);
}
/**
 * Must be called before any layout method, because innerInitialize allocates the wrappers and the
 * event name and callback are stored afterwards.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname_) throws Exception{
innerInitialize(_ba);
_eventname = _eventname_;
_callbackmodule = _callback;
return "";
}
/**
 * Disabling the panel is what stops the four click handlers, which check getEnabled. The darker
 * label background shows this state.
 */
public String  _setenabled(boolean _enabled) throws Exception{
_panel.setEnabled(_enabled);
if (_enabled) { 
_valuelabel.setBackground(_makeroundeddrawable(__c.Colors.RGB(188,185,185)).getObject());
 }else {
_valuelabel.setBackground(_makeroundeddrawable(__c.Colors.RGB(100,100,100)).getObject());
 };
return "";
}
/**
 * Clamps to the range without rounding and without raising ChangeValue. The max check runs first,
 * so if min > max the result is min.
 */
public String  _setvalue(float _val) throws Exception{
if (_val>_maxvalue) { 
_val = _maxvalue;
 };
if (_val<_minvalue) { 
_val = _minvalue;
 };
_value = _val;
_updatevaluelabel();
return "";
}
/**
 * Chooses the display format from the step size, not from the value itself.
 */
public String  _updatevaluelabel() throws Exception{
if (_stepsize>=1) { 
 // whole steps: show the value as an integer
int _val = (int) (_value);
_valuelabel.setText(BA.ObjectToCharSequence(_val));
 }else {
// Fractional steps show the float as it is, for example 1.5.
_valuelabel.setText(BA.ObjectToCharSequence(_value));
 };
return "";
}
/**
 * Each call builds a new drawable with corners rounded by 20 dip, so a state change swaps the
 * label background instead of recolouring it.
 */
public ColorDrawable  _makeroundeddrawable(int _color) throws Exception{
ColorDrawable _cd = null;
_cd = new ColorDrawable();
_cd.Initialize(_color,__c.DipToCurrent(20));
return _cd;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports SubNotFound for every sub name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
