-- A text box, a button and a label: touching the button copies the text into the label.
-- Relative mode: positions and sizes are fractions of the screen.
GUI:SetRelativeMode(true)
Input = GUI:AddEditText(0.05, 0.05, 0.9, 0.12, "Type here")
Button = GUI:AddButton(0.05, 0.2, 0.9, 0.12, "Show")
Label = GUI:AddTextView(0.05, 0.35, 0.9, 0.12, "")
Label:SetTextSize(20)
Button:AddEventHandler("OnTouchDown", function()
    Label:SetText("You typed: " .. Input:GetText())
end)
